package com.quickblox.chat.model;

/** REPLACEMENT for the QuickBlox SDK (a communications server that is not served): see com.quickblox.core.InMemoryServer. */
public class QBDialogCustomData {
}
