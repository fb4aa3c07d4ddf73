// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.printer.file.backup;

import java.io.File;

public class FileSizeBackupStrategy {

    private final long maxSize;

    public FileSizeBackupStrategy(long maxSize) {
        this.maxSize = maxSize;
    }

    public boolean shouldBackup(File file) {
        return file.length() > maxSize;
    }
}
