/*
 * Holds a parsed reply listing which submitted record ids succeeded, failed or were duplicates.
 */
package com.alvefen.phantom.android.api.service.model.response;

public class APiReportFence {
    public Result result;
    public boolean success;

    public class Result{
        public long[] success_records;
        public long[] fail_records;
        public long[] duplicate_records;
    }
}
