/*
 * Stand-in for the YouTube Android Player API YouTubeInitializationResult: why a player could not
 * be made. The stand-in's initialization always succeeds, so it has no results. Not the real
 * library.
 */
package com.google.android.youtube.player;

/**
 * Has no constants, unlike the library's enum, which lists SUCCESS and failure reasons such as
 * SERVICE_MISSING.
 */
public enum YouTubeInitializationResult {
}
