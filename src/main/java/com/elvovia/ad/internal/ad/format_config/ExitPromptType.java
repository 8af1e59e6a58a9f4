/*
 * Exit prompt choices, each carrying a fixed integer code from 0 to 3 in value.
 */
package com.elvovia.ad.internal.ad.format_config;

public enum ExitPromptType {
    NONE(0),
    OS_PROMPT(1),
    HTML_PROMPT(2),
    LAST_FRAME(3);

    public final int value;
    ExitPromptType(int value) { this.value = value; }
}
