/*
 * Video hosts that VideoContent accepts, matched from its upper-cased "type" value.
 */
package com.renleria.model;

public enum VideoType {
    VIMEO,
    YOUTUBE
}
