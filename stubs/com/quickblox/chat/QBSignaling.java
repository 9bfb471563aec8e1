package com.quickblox.chat;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
/** The channel that carries a call's signalling to a chat user. */
public class QBSignaling {
}
