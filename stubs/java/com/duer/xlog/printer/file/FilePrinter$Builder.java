// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.printer.file;

import com.duer.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.duer.xlog.printer.file.naming.DateFileNameGenerator;
import com.duer.xlog.printer.flattener.DefaultLogFlattener;

public class FilePrinter$Builder {

    private final String folder;
    private DateFileNameGenerator fileNameGenerator = new DateFileNameGenerator();
    private FileSizeBackupStrategy backupStrategy = new FileSizeBackupStrategy(1024 * 1024);
    private DefaultLogFlattener flattener = new DefaultLogFlattener();

    public FilePrinter$Builder(String folder) {
        this.folder = folder;
    }

    public FilePrinter$Builder fileNameGenerator(DateFileNameGenerator generator) {
        this.fileNameGenerator = generator;
        return this;
    }

    public FilePrinter$Builder backupStrategy(FileSizeBackupStrategy strategy) {
        this.backupStrategy = strategy;
        return this;
    }

    public FilePrinter$Builder logFlattener(DefaultLogFlattener logFlattener) {
        this.flattener = logFlattener;
        return this;
    }

    public FilePrinter build() {
        return new FilePrinter(folder, fileNameGenerator, backupStrategy, flattener);
    }
}
