/*
 * Stand-in for the Adwo ad SDK's ErrorCode, which no registry serves: tells why an ad request failed.
 */
package com.adwo.adsdk;

public class ErrorCode {
}
