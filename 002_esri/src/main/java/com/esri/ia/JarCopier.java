package com.esri.ia;

import com.esri.mo2.client.io.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Rewrites a jar into a new file, copying its manifest and every entry. It then appends one extra
 * entry holding the current date in yyyyMMdd form, Base64-encoded and then scrambled by fixed
 * character swaps. setResourceName must be called before copyJar, since the extra entry takes that
 * name. Every entry is copied through one byte buffer per instance, so an instance should not copy
 * two jars at once.
 */
class JarCopier {
    private static int BUFFER_SIZE = 1024;
    private byte [] buffer = new byte [BUFFER_SIZE];

    private String resourceName;

    public void setResourceName(String name) {
        resourceName = name;
    }

    public void copyJar(String inputJar, String outputJar)
    throws Exception {
        InputStream input = openForReading(inputJar);
        try {
            OutputStream output = openForWriting(outputJar);
            // The nested try blocks close the input even when opening the output fails.
            try {
                copy(input, output);
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    private InputStream openForReading(String path)
    throws Exception {
        File file = new File(path);
        return new FileInputStream(file);
    }

    private OutputStream openForWriting(String path)
    throws Exception {
        File file = new File(path);
        return new FileOutputStream(file);
    }

    private void copy(InputStream input, OutputStream output)
    throws Exception {
        JarInputStream ijar = new JarInputStream(input);
        // JarInputStream consumes the manifest itself, so it is passed to the output constructor
        // rather than copied as an entry.
        Manifest manifest = ijar.getManifest();
        JarOutputStream ojar = new JarOutputStream(output, manifest);
        for (JarEntry entry = ijar.getNextJarEntry(); entry != null; entry = ijar.getNextJarEntry()) {
            // Clearing the compressed size lets the output stream record the size it actually
            // produces when recompressing, instead of the size taken from the source jar.
            entry.setCompressedSize(-1);
            ojar.putNextEntry(entry);
            copybytes(ijar, ojar);
        }
        // The extra entry is added last; closing the output afterwards finishes it and writes the
        // archive directory.
        addLicense(ojar);
        ojar.close();
        ijar.close();
    }

    private void copybytes(JarInputStream input, JarOutputStream output)
    throws Exception {
        int size = BUFFER_SIZE;
        int count = input.read(buffer, 0, size);
        // Stops at the end of the current entry, where read returns -1; the next getNextJarEntry
        // call moves on.
        while (count > 0) {
            output.write(buffer, 0, count);
            count = input.read(buffer, 0, size);
        }
    }

    private void addLicense(JarOutputStream ojar)
    throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String sDate = formatter.format(new Date());
        byte[] data = sDate.getBytes();
        // The date string is turned into bytes with the platform default charset before encoding.
        char[] encodedData = Base64.encode(data);

        // Swaps four disjoint index pairs, so the encoded text must have at least 8 characters;
        // applying the same swaps again restores the original order.
        jumbleData(encodedData);
        System.out.println(encodedData);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(10+10);
        // write the encoded chars into the byte stream
        OutputStreamWriter writer = new OutputStreamWriter(baos);
        // The writer uses the platform default charset, and closing it flushes the chars into
        // baos.
        writer.write(encodedData);
        writer.close();

        // put all of the data into a byte array
        byte[] encodedBytes = baos.toByteArray();

        // create a new jar entry
        JarEntry entry = new JarEntry(resourceName);
        
        // add it to the jar
        ojar.putNextEntry(entry);
        ojar.write(encodedBytes, 0, encodedBytes.length);
    }

    // scramble the encoded date by swapping fixed positions
    private void jumbleData(char data[]) {
        swapChar(data, 0, 5);
        swapChar(data, 1, 3);
        swapChar(data, 2, 6);
        swapChar(data, 4, 7);
    }

    private void swapChar(char[] data, int i, int j) {
        char b = data[i];
        data[i] = data[j];
        data[j] = b;
    }
}
