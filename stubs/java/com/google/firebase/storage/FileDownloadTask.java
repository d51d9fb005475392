// Stand-in for the Firebase Storage client (no registry serves it): the result of a download.
package com.google.firebase.storage;

public class FileDownloadTask {

    public static class TaskSnapshot {

        private final long totalByteCount;
        private final Exception error;

        TaskSnapshot(long totalByteCount, Exception error) {
            this.totalByteCount = totalByteCount;
            this.error = error;
        }

        public Exception getError() {
            return error;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
