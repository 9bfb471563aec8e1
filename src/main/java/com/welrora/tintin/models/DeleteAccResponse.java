/*
 * Empty type with no fields, so instances carry no data.
 */
package com.welrora.tintin.models;

public class DeleteAccResponse {
}
