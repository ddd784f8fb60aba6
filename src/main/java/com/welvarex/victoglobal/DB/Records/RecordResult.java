package com.welvarex.victoglobal.DB.Records;

/**
 * Type of the "Info" object in the record answer. Nothing reads its contents, so it maps no fields
 * and Gson skips whatever the object holds.
 */
public class RecordResult {
}
