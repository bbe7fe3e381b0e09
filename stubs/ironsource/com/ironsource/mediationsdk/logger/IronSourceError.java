/* Stand-in for the IronSource ad SDK's error (see IronSource). */
package com.ironsource.mediationsdk.logger;

/**
 * Unlike the real class, it carries no error code or message.
 */
public class IronSourceError {
}
