/*
 * InfoActivity's scrolling text screen, showing policy_text through textId.
 */
package com.welnera.eurgbp;

public class PolicyActivity extends InfoActivity {
	@Override
	int textId() {return R.string.policy_text;}
}
