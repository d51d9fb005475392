/*
 * Manages files in the app's private files directory. It saves generated data-shape bitmaps as
 * PNGs, downloads SpazioArte gallery images from Firebase Storage, and downloads content files
 * from CuboAPI by FileDescriptor. It also builds local paths and file URIs, empties the directory
 * and reads image dimensions through Picasso. Every local path starts from
 * getDefaultDirectoryForFiles. Names taken from storage references or descriptors pass through
 * resolvePathInDirectory, which rejects any name that would land outside that directory. The
 * download methods block the calling thread on Tasks.await or a synchronous Retrofit execute. A
 * static FileDescriptor list is kept for callers to add to and read.
 */
package it.nornevel.cubo.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import it.nornevel.cubo.DTOs.ImageDimensionsDTO;
import it.nornevel.cubo.api.CuboAPI;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.FileDescriptor;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

import retrofit2.Response;

public class StorageUtilities {

    private static final String TAG = "StorageUtilities";

    /**
     * Process-wide list shared by every caller; no method in this class clears it.
     */
    private static List<FileDescriptor> fileList = new ArrayList<>();

    /**
     * Scales the bitmap to exactly 600x600 with filtering, ignoring aspect ratio, then writes it
     * as PNG to the data-shape path and returns that path. Open and compress errors are printed
     * and swallowed, so the same path comes back whether or not the file was written.
     */
    public static String saveDataShapeForArtwork(Context context, Artwork artwork, Bitmap bitmap, boolean isPersonal) {
        bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, true);
        String filePath = getFilePathForDataShape(artwork, context, isPersonal);
        File file = new File(filePath);
        // The old image for this artwork and mode is deleted first, so a failed write leaves no
        // file rather than the earlier one.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /*
     *
     * In this method, the files at a given storage location are listed.
     * We create a File object at the local path in which each file will be saved.
     * Then we download every blob in our storage associated with the firebase reference that is not already present locally.
     */
    static void downloadFilesForSpazioArte(SpazioArte spazioArte, Context context) throws ExecutionException,
            InterruptedException, IOException {

        String filePath;
        Log.e(TAG, "spazioArteImages - Initializing storage");
        FirebaseStorage storage = FirebaseStorage.getInstance();

        // Declaring the storage reference of the art space folder
        StorageReference storageRef = storage.getReference().child(spazioArte.getExpositiveSpace().getStorageFolder());

        //List the files in the gallery of an ArtSpace
        Task<ListResult> storageTask = storageRef.listAll();
        // Tasks.await blocks until the listing finishes. If the listing failed, it throws
        // ExecutionException, which passes on to the caller.
        ListResult r = Tasks.await(storageTask);

        for (StorageReference s : r.getItems()) {
            StorageReference httpsReference = storage.getReferenceFromUrl(s.toString());
            // The local name is the text after the last '/', so a reference ending in
            // gallery/room1.jpg is stored as room1.jpg. A name that escapes the files directory
            // makes resolvePathInDirectory throw IllegalArgumentException.
            filePath = getFilePathFromFirebaseDatabaseUr(s.toString(), context);
            Log.e(TAG, "spazioArteImages - Downloading image in " + filePath);
            // Create a file to the local filePath
            File localFile = new File(filePath);
            // Files already on disk are not fetched again, but they are still added to the images
            // list.
            if (!localFile.exists()) {

                Task<FileDownloadTask.TaskSnapshot> t = httpsReference.getFile(localFile);
                FileDownloadTask.TaskSnapshot taskSnapshot = Tasks.await(t);
                // A snapshot that carries an error is only logged, and its file is left out of the
                // images list.
                if(taskSnapshot.getError() != null)  {
                    Log.e(TAG, "spazioArteImages - Error downloading image");
                    Log.e(TAG, taskSnapshot.getError().getLocalizedMessage());
                } else {
                    Log.e(TAG, "spazioArteImages - Image downloaded!");
                    Log.e(TAG, "spazioArteImages - " + taskSnapshot.getTotalByteCount());
                    // Appends to the SpazioArte's existing images list, which this method never
                    // clears; calling it twice on the same object adds each file twice.
                    spazioArte.getImages().add(localFile);
                }
            } else {
                Log.e(TAG, "spazioArteImages - File existing skip download");
                spazioArte.getImages().add(localFile);
            }
        }
        // Only logs whether each listed image exists on disk; missing entries stay in the list.
        for(File f : spazioArte.getImages()) {
            if(f.exists()) {
                Log.e(TAG, "File with name " + f.getAbsolutePath() + " exists!");
            } else {
                Log.e(TAG, "File with name " + f.getAbsolutePath() + " is NOT existing!");
            }
        }
    }

    /**
     * Fetches one descriptor's content into the files directory unless it is an mp4 or already
     * present. A null descriptor or an unsuccessful response is only logged. Network and stream
     * IOExceptions are thrown to the caller.
     */
    public static void downloadFileFromFileDescriptor(FileDescriptor fd, Context context) throws Exception {
        if(fd != null) {
            // This name is used only for logging; the stored file is named by fd.getFileName().
            String fileName = fd.getId() + "." + fd.getExtension();
            Log.d(TAG, "[downloadFileFromFileDescriptor] " + fileName);
            // The match is exact and case-sensitive, so only the extension "mp4" is skipped.
            if(fd.getExtension().equals("mp4")) {
                Log.d(TAG, "File is a video and we can skip it (using remote URL for streaming...)");
            } else {
                // Existence is checked at the same resolved path the download writes to, so a
                // finished file is not fetched again.
                if(!isFileFromFileDescriptorExisting(fd, context)) {
                    Log.d(TAG, "Downloading file " + fd.getFileName());
                    Response<ResponseBody> resp = null;
                    // execute() runs the request synchronously on the current thread.
                    resp = CuboAPI.retrieveContent(fd.getId()).execute();
                    if(resp.isSuccessful()) {
                        String fileDestinationPath = getFilePathFromFileDescriptor(fd, context);
                        Log.d(TAG, "Downloading file to: " + fileDestinationPath);

                        InputStream inputStream = null;
                        OutputStream outputStream = null;

                        File destinationFile = new File(fileDestinationPath);
                        try {
                            // Copies the body in 4096-byte chunks until read returns -1, so the
                            // whole file is never held in memory.
                            byte[] fileReader = new byte[4096];

                            inputStream = resp.body().byteStream();
                            outputStream = new FileOutputStream(destinationFile);

                            while (true) {
                                int read = inputStream.read(fileReader);

                                if (read == -1) {
                                    break;
                                }
                                outputStream.write(fileReader, 0, read);
                            }
                            outputStream.flush();
                        } catch (IOException e) {
                            Log.e(TAG, "IO Exception catched!: " + e.getMessage());
                            Log.w(TAG, "File not correctly writtend delelting it");
                            // The partial file is deleted before rethrowing. Otherwise the
                            // existence check would treat the truncated file as complete and skip
                            // it on the next call.
                            if(destinationFile.exists()) {
                                Log.d(TAG, "File exists deleting it");
                                if(destinationFile.delete()){
                                    Log.d(TAG, "File deleted");
                                } else {
                                    Log.e(TAG, "File not deleted");
                                }
                            }
                            throw e;
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                    } else {
                        // An unsuccessful response is logged with its error body and returns
                        // normally, leaving no file and raising no exception.
                        String errorBody = resp.errorBody().string();
                        Log.w(TAG, errorBody);
                    }
                } else {
                    Log.d(TAG, "File " + fd.getId() + fd.getExtension() + " is existing");
                }
            }
        } else {
            Log.w(TAG, "File descriptor is NULL!");
        }
    }

    public static File getFileObjectFromFileDescriptor(FileDescriptor fd, Context context) {
        String file = getFilePathFromFileDescriptor(fd, context);
        return new File(file);
    }

    public static String getUriPathFromFileDescriptor(FileDescriptor fd, Context context) {
        String file = getFilePathFromFileDescriptor(fd, context);
        Log.d(TAG, "Accessing file in: " + file);
        return "file://" + file;
    }

    public static Uri getUriFromFileDescriptor(FileDescriptor fd, Context context) {
        return null;
    }

    /**
     * True when any file exists at the descriptor's resolved path; its size and content are not
     * checked.
     */
    public static boolean isFileFromFileDescriptorExisting(FileDescriptor fd, Context context) {
        String file = getFilePathFromFileDescriptor(fd, context);
        File destinationFile = new File(file);
        return destinationFile.exists();
    }

    public static String getFilePathForDataShape(Artwork artwork, Context context, boolean isPersonal) {
        // For artwork id 42 with isPersonal true, the name is 42_personal_data_shape.png; with
        // false, it is 42_collective_data_shape.png.
        String path = getDefaultDirectoryForFiles(context) + "/" + getDataShapeFileNameFromAwrtwork(artwork, isPersonal);
        Log.d(TAG, "getFilePathForDataShape returning path :" + path);
        return path;
    }

    public static String getFilePathFromFirebaseDatabaseUr(String firebaseUrl, Context context) {
        String prefix = getDefaultDirectoryForFiles(context);
        // With no '/', lastIndexOf gives -1, and adding 1 yields 0, so the whole string becomes
        // the file name.
        String file = firebaseUrl.substring(firebaseUrl.lastIndexOf('/') + 1);
        return resolvePathInDirectory(prefix, file);
    }

    public static String getFilePathFromFileDescriptor(FileDescriptor fd, Context context) {
        String prefix = getDefaultDirectoryForFiles(context);
        String file = fd.getFileName();
        return resolvePathInDirectory(prefix, file);
    }

    /**
     * Returns prefix + "/" + file only when the canonical form of that path lies inside the
     * canonical prefix. For prefix /data/files and file ../x.jpg, the path canonicalizes to
     * /data/x.jpg, which does not start with /data/files/, so IllegalArgumentException is thrown.
     * An IOException during canonicalization is rethrown the same way.
     */
    private static String resolvePathInDirectory(String prefix, String file) {
        String path = prefix + "/" + file;
        try {
            String basePath = new File(prefix + "/").getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            // Comparing against the base plus a separator stops a sibling such as /data/files2/x
            // from matching /data/files. A base that already ends with a separator, like the root
            // /, is used as is.
            String baseWithSeparator = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!filePath.startsWith(baseWithSeparator)) {
                throw new IllegalArgumentException("Invalid file name: " + file);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + file, e);
        }
        // The non-canonical path is returned; canonical forms serve only for the check.
        return path;
    }

    private static String getDataShapeFileNameFromAwrtwork(Artwork artwork, boolean isPersonal) {
        String type = isPersonal ? "personal_data_shape" : "collective_data_shape";
        return artwork.getId() + "_" + type + ".png";
    }

    private static String getFileNameFromFileDescriptor(FileDescriptor fd) {
        return fd.getId() + fd.getExtension();
    }

    private static String getDefaultDirectoryForFiles(Context context) {
        // A null context gives an empty prefix, so the paths built from it start at the filesystem
        // root, e.g. /photo.jpg.
        if(context == null) return "";
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Empties the files directory but keeps the directory itself, removing data shapes and
     * downloaded content alike. FileUtils.cleanDirectory throws IOException when a file cannot be
     * deleted.
     */
    public static void deleteMediaFiles(Context context) throws IOException {
        File mediaFolder = new File(StorageUtilities.getDefaultDirectoryForFiles(context));
        if(mediaFolder.exists() && mediaFolder.isDirectory()) {
            FileUtils.cleanDirectory(mediaFolder);
        }
    }

    public static void addFileDescriptorToFileList(FileDescriptor fileDescriptor) {
        fileList.add(fileDescriptor);
    }

    public static List<FileDescriptor> getFileList() {
        // Returns the shared list object itself, so a caller's changes are visible to every other
        // user.
        return fileList;
    }

    /**
     * Loads the image synchronously with Picasso's get(), which blocks the calling thread. Returns
     * the height and then the width, or null when loading throws IOException.
     */
    public static ImageDimensionsDTO getAssetImageDimesions(Context context, String assetName) {
        Bitmap bitmap;
        try
        {
            bitmap = Picasso.with(context).load(assetName).get();
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error opening file: " + assetName, e);
            return null;
        }
        return new ImageDimensionsDTO(bitmap.getHeight(), bitmap.getWidth());
    }
}
