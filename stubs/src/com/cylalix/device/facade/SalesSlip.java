/*
 * Stand-in for the reader maker's device layer (not served by any registry): a sales slip handed to
 * the reader's printer. Its callers only pass it on, so it holds nothing of its own.
 */
package com.cylalix.device.facade;

public class SalesSlip {
}
