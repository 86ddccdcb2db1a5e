package com.lanvavik.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DigestFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    @Test
    public void sizeCollectAndDeleteWalkATreeDownToDepthSeven() throws Exception {
        File root = tmp.newFolder("junk");
        write(new File(root, "a.log"), 10);
        write(new File(root, "d1/b.tmp"), 20);
        File deep = new File(root, "1/2/3/4/5/6/7/8");
        write(new File(deep, "far.bin"), 1000);
        write(new File(root, "1/2/3/4/5/6/7/near.bin"), 5);

        // Depth 8 directories are skipped, files inside depth-7 directories count.
        assertEquals(35, FileUtils.getFileSize(root.getPath()));
        List<String> files = new ArrayList<>();
        FileUtils.collectFiles(root.getPath(), files, 0);
        assertEquals(3, files.size());

        FileUtils.deletePath(new File(root, "d1").getPath());
        assertFalse(new File(root, "d1").exists());
        FileUtils.deletePath(root.getPath());
        assertFalse(root.exists());
        FileUtils.deletePath("");
    }

    @Test
    public void md5OfTextFileAndStreamAgree() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        File f = tmp.newFile("abc.txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals(Md5Util.md5("abc"), Md5Util.md5OfFile(f.getPath()));
        assertEquals(Md5Util.md5("abc"), Md5Util.md5OfStream(new ByteArrayInputStream("abc".getBytes("UTF-8"))));
        assertEquals("abc", FileUtils.readStream(new ByteArrayInputStream("abc".getBytes("UTF-8"))));
        assertNull(Md5Util.md5OfFile(new File(tmp.getRoot(), "none").getPath()));
        assertEquals("", Md5Util.md5((String) null));
    }
}
