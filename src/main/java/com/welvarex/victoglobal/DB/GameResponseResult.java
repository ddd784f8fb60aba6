package com.welvarex.victoglobal.DB;

/**
 * Type of the "Info" object in the server's answers. Nothing reads its contents, so it maps no
 * fields and Gson skips whatever the object holds.
 */
public class GameResponseResult {
}
