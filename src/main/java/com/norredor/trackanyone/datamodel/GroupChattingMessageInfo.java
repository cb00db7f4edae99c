package com.norredor.trackanyone.datamodel;

/**
 * A group chat message: the same shape as a single chat message, the group id held as recieverId.
 */
public class GroupChattingMessageInfo extends ChattingMessageInfo {

}
