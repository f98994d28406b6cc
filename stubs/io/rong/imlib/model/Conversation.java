// Stand-in for RongCloud's Conversation (io.rong.imlib.model): the kinds of conversation the code uses.
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE, GROUP
	}
}
