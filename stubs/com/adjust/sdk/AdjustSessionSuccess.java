// Stand-in for the Adjust SDK (not served here): nothing makes one here, the app only names it.
package com.adjust.sdk;

public class AdjustSessionSuccess {
}
