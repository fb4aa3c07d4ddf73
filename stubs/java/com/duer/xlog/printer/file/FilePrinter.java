// Stand-in for the logging library bundled as com.duer.xlog (a repackaged xLog); only what ConsoleLogger calls.
package com.duer.xlog.printer.file;

import com.duer.xlog.printer.Printer;
import com.duer.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.duer.xlog.printer.file.naming.DateFileNameGenerator;
import com.duer.xlog.printer.flattener.DefaultLogFlattener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each line to a file in the folder; a file grown past the backup size is moved to
 * "<name>.bak" first.
 */
public class FilePrinter implements Printer {

    private final String folder;
    private final DateFileNameGenerator fileNameGenerator;
    private final FileSizeBackupStrategy backupStrategy;
    private final DefaultLogFlattener flattener;

    FilePrinter(String folder, DateFileNameGenerator fileNameGenerator,
                FileSizeBackupStrategy backupStrategy, DefaultLogFlattener flattener) {
        this.folder = folder;
        this.fileNameGenerator = fileNameGenerator;
        this.backupStrategy = backupStrategy;
        this.flattener = flattener;
    }

    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        long now = System.currentTimeMillis();
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, fileNameGenerator.generateFileName(logLevel, now));
        if (backupStrategy.shouldBackup(file)) {
            File backup = new File(file.getPath() + ".bak");
            backup.delete();
            file.renameTo(backup);
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(flattener.flatten(now, logLevel, tag, msg).toString());
            writer.write('\n');
        } catch (IOException ignore) {
        }
    }
}
