/*
 * Empty type with no fields, so instances carry no data at all.
 */
package com.welrora.tintin.models;

public class StartChatResponse {
}
