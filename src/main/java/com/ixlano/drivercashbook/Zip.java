/*
 * Packs the children of a source folder into one zip file, and unpacks a zip file into a freshly
 * emptied target folder. createZipFile passes each child to zip_folder, which recurses into
 * directories and streams file bytes in 2048-byte chunks into one shared ZipOutputStream.
 * extractZipFiles reads entries in order, rebuilding directories and files under the target. Both
 * public methods return a success flag and, when they catch an exception, write a message into
 * element 0 of the caller's array, which must therefore hold at least one slot.
 */
package com.ixlano.drivercashbook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zip {
    /**
     * The source folder gets no entry of its own; each child starts with an empty name prefix. If
     * the folder cannot be both read and written, this returns false and leaves result[0]
     * untouched.
     */
    public static boolean createZipFile(String znSrcPath, String znOutPath, String znFileName, String[] result) {
    	String errorMessage = "";
        boolean  returnResult = true;
    	File mSelDir = new File(znSrcPath);
        String[] zipFileList = mSelDir.list();

        if(!mSelDir.canRead() || !mSelDir.canWrite()) {
            return false;
        } else {
            int size=zipFileList.length;

            // Adds a trailing slash so child names can be appended directly, e.g. "/data/x" plus
            // "a.txt" gives "/data/x/a.txt".
            if (znSrcPath.charAt (znSrcPath.length() - 1) != '/')
                znSrcPath += "/";

            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(znOutPath+"/"+znFileName), 2048));

                for (int i = 0; i < size; i++) {
                    zip_folder("", new File(znSrcPath + zipFileList[i]), out);
                }
                // Closing writes the zip's central directory; the close in finally runs again, but
                // only matters when an exception skipped this line.
                out.close();
            } catch (FileNotFoundException e) {
                errorMessage = "Zip createZipFile :: Error = " + e.getMessage();
                returnResult = false;
            } catch (IOException e) {
                errorMessage = "Zip createZipFile :: Error = " + e.getMessage();
                returnResult = false;
            } catch (Exception e) {
                errorMessage = "Zip createZipFile :: Error = " + e.getMessage();
                returnResult = false;
            } finally {
                if(out!=null)
                    try{out.close();}catch(IOException e){}
            }
        }

        // On success the caller's array is left as it was.
        if(!returnResult)
            result[0] = errorMessage;

    	return returnResult;
    }

    /**
     * Everything already in the target folder is deleted before any entry is read.
     */
    public static boolean extractZipFiles(String zipFile, String targetLocation, String[] result) {
    	String errorMessage = "";
        boolean returnResult = true;
        int BUFF_SIZE = 2048;
        byte[] buffer = new byte[BUFF_SIZE];

        if (targetLocation.charAt(targetLocation.length()-1) != '/')
            targetLocation += "/";
        
        File file = new File(targetLocation);
        SingleTon.deleteAllDirectoryFile(targetLocation);
        file.mkdirs();
        
        ZipInputStream zipIn = null;
        FileOutputStream fileOut = null;
        try {
        	// create a zip input stream
            zipIn = new ZipInputStream(new FileInputStream(zipFile));
            // The separator is appended so the prefix test cannot accept a sibling folder such as
            // "/out2" when the target is "/out".
            String targetPath = new File(targetLocation).getCanonicalPath() + File.separator;
            // get the zipped file list entry
            ZipEntry ze = zipIn.getNextEntry();
             
            while (ze != null) {
                // Canonical resolution collapses ".." segments, so an entry named "../x" resolves
                // beside the target, fails the prefix test and is not written.
                String entryPath = new File(targetLocation + ze.getName()).getCanonicalPath();
                if (!entryPath.startsWith(targetPath)) {
                    // entry would land outside the target folder; skip it
                } else if (ze.isDirectory()) {
                    file = new File(targetLocation + ze.getName());
                    if (!file.exists())
                        file.mkdirs();
                } else {

                	file = new File(targetLocation + ze.getName());
	                if (!file.exists())
	                    file.createNewFile();
	                // Each file entry reuses this variable, so finally closes only the stream
	                // opened most recently.
	                fileOut = new FileOutputStream(file);
	    
	                int len;
	                // read returns -1 at the end of the current entry, not at the end of the whole
	                // archive.
	                while ((len = zipIn.read(buffer, 0, BUFF_SIZE)) != -1) {
	                    fileOut.write(buffer, 0, len);
	                }
	                fileOut.close();
                }
                
                // Moves past the current entry so the next getNextEntry call returns the following
                // entry.
                zipIn.closeEntry();
                ze = zipIn.getNextEntry();
            }
        	
        } catch(FileNotFoundException e){
        	errorMessage = "Zip extractZipFiles :: Error = "+e.getMessage();
            returnResult = false;
        } catch(IOException e) {
        	errorMessage = "Zip extractZipFiles :: Error = "+e.getMessage();
            returnResult = false;
        } catch(Exception e) {
        	errorMessage = "Zip extractZipFiles :: Error = "+e.getMessage();
            returnResult = false;
        } finally {
        	if(fileOut!=null)
        		try{fileOut.close();}catch(IOException e){}
            if(zipIn!=null)
            	try{zipIn.close();}catch(IOException e){}
        }
        
        if(!returnResult)
        	result[0] = errorMessage;
    	
    	return returnResult;
    }

    /**
     * Names build up as prefix plus name: a file "b.txt" under the directory entry "x/" becomes
     * "x/b.txt".
     */
    private static void zip_folder(String zipPath, File zipFolder, ZipOutputStream out) throws IOException {
        final int BUFF_SIZE = 2048;
        byte[] buffer = new byte[BUFF_SIZE];

        if(zipFolder.isFile()) {
            out.putNextEntry(new ZipEntry(zipPath+zipFolder.getName()));
            BufferedInputStream bufin = new BufferedInputStream(new FileInputStream(zipFolder));

            int bytesread = 0;
            try {
                while ((bytesread = bufin.read(buffer, 0, BUFF_SIZE)) != -1) {
                    out.write(buffer, 0, bytesread);
                }
            } finally {
                bufin.close();
            }

            out.flush();
            // Finishes this file's entry so the next putNextEntry starts a new one.
            out.closeEntry();

        } else if(zipFolder.isDirectory()) {
            // entry path relative to the app's data folder on the SD card
            String dir = zipFolder.getPath().replace(SingleTon.mSDPath+"/dcb_ixlano", "");
            // Cuts the folder's own name off the end, leaving its parent part; the next line adds
            // the name back with a trailing slash, which marks a directory entry.
            dir = dir.substring(0, dir.length()-zipFolder.getName().length());

            ZipEntry zn = new ZipEntry(dir+zipFolder.getName()+"/");

            out.putNextEntry(zn);
            String[] zipFileList = zipFolder.list();
            if(zipFileList != null) {

                int size = zipFileList.length;

                for (int i = 0; i < size; i++) {
                    // Children use the directory entry's name as their prefix, so the nesting is
                    // kept inside the archive.
                    zip_folder(zn.getName(), new File(zipFolder.getPath() + "/" + zipFileList[i]), out);
                }
            }

        }
    }

}
