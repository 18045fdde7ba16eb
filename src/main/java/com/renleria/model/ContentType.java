/*
 * Content kinds that ContentFactory matches against an upper-cased JSON "type" value.
 */
package com.renleria.model;

public enum ContentType {
    VIDEO,
    IMAGE,
    TEXT
}
