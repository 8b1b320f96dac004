/*
 * Tests AzureManager's blob download, upload and save-file backup against a storage emulator named
 * in the app's connection string resource. It also covers the copying of the prefs file between
 * shared_prefs and the writable path, the network check, NativeUtils.createDirectory and
 * ImageUtilities' image cache. Each storage test creates its own container through container(),
 * and deleteContainer removes it after the test. Callbacks come from the base code passed in: one
 * above it on success and two above it on failure, as 50 gives 51/52, 40 gives 41/42 and 60 gives
 * 61/62.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Blob storage against Azurite, the saved files, the network check and the image cache. */
public class StorageTest extends GameTestBase {
	/**
	 * System.nanoTime gives each test instance its own lowercase container name, as blob container
	 * names must be lowercase.
	 */
	private final String name = "storagetest" + System.nanoTime();
	private CloudBlobContainer container;

	private CloudBlobContainer container() throws Exception {
		container = CloudStorageAccount.parse(RuntimeEnvironment.getApplication().getString(R.string.azure_storage_connection_string))
				.createCloudBlobClient().getContainerReference(name);
		container.createIfNotExists();
		return container;
	}

	@After
	public void deleteContainer() throws Exception {
		// container stays null in tests that never call container(), so those tests have nothing
		// to delete.
		if (container != null)
			container.deleteIfExists();
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void downloadBlobWritesTheBlobAtPathPlusItsName() throws Exception {
		// 14 is the byte length of "over 12 ball 3".
		container().getBlockBlobReference("replay.bin").uploadFromByteArray(bytes("over 12 ball 3"), 0, 14);
		launch();
		String path = writable();

		// The file is written at path plus the blob name; 50 is the base code and true asks for
		// the network check.
		AzureManager.downloadBlob(name, path, "replay.bin", 50, "cb1", true);

		// The short prefix matches either 51 or 52, so a failure shows up as a mismatch instead of
		// a timeout.
		assertEquals("callback 51 \"\" replay.bin cb1", await("callback 5"));
		assertArrayEquals(bytes("over 12 ball 3"), Files.readAllBytes(new File(path + "replay.bin").toPath()));
	}

	@Test
	public void downloadBlobFailsOnAMissingBlobAndOfflineOnlyWhenReporting() throws Exception {
		container().getBlockBlobReference("replay.bin").uploadFromByteArray(bytes("over 12"), 0, 7);
		launch();
		String path = writable();

		// A blob that does not exist gives callback 52 with an empty error and writes no file.
		AzureManager.downloadBlob(name, path, "missing.bin", 50, "cb1", false);
		assertEquals("callback 52 \"\" missing.bin cb1", await("callback 52 "));
		assertFalse(new File(path + "missing.bin").exists());

		networkOff();
		NativeSide.calls.clear();
		// When offline and the flag is true, the job fails with SERVER_ERROR before downloading.
		AzureManager.downloadBlob(name, path, "replay.bin", 50, "cb2", true);
		assertEquals("callback 52 " + SERVER_ERROR + " replay.bin cb2", await("callback 5"));
		assertFalse(new File(path + "replay.bin").exists());

		// With the flag false, the network check is not applied, and the download from the
		// emulator still succeeds offline.
		AzureManager.downloadBlob(name, path, "replay.bin", 50, "cb3", false);
		assertEquals("callback 51 \"\" replay.bin cb3", await("callback 51 "));
		assertArrayEquals(bytes("over 12"), Files.readAllBytes(new File(path + "replay.bin").toPath()));
	}

	@Test
	public void uploadBlobPutsTheFileBytesIntoStorage() throws Exception {
		container();
		launch();
		File file = new File(writable() + "levelSaveFile");
		Files.write(file.toPath(), bytes("level 3 stars 2"));

		// The local argument is the full file path, and the blob name may include a folder part.
		AzureManager.uploadBlob(name, file.getPath(), "saves/levelSaveFile", 40, "cb1");

		assertEquals("callback 41 \"\" \"\" cb1", await("callback 4"));
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		container.getBlockBlobReference("saves/levelSaveFile").download(blob);
		assertArrayEquals(bytes("level 3 stars 2"), blob.toByteArray());
	}

	@Test
	public void uploadBlobFailsOnAMissingFileAndOffline() throws Exception {
		container();
		launch();
		String path = writable();
		Files.write(new File(path + "levelSaveFile").toPath(), bytes("level 3"));

		// A local file that does not exist gives callback 42 with empty strings.
		AzureManager.uploadBlob(name, path + "missing", "missing", 40, "cb1");
		assertEquals("callback 42 \"\" \"\" cb1", await("callback 4"));

		networkOff();
		// Offline, the upload fails the same way, and no blob is created.
		AzureManager.uploadBlob(name, path + "levelSaveFile", "levelSaveFile", 40, "cb2");
		assertEquals("callback 42 \"\" \"\" cb2", await("callback 42 \"\" \"\" cb2"));
		assertFalse(container.getBlockBlobReference("levelSaveFile").exists());
	}

	@Test
	public void uploadPersistentFilestoServerUploadsTheZippedSaveFiles() throws Exception {
		container();
		launch();
		String path = writable();
		Map<String, String> saves = new HashMap<String, String>();
		// Only the prefs XML and the files starting levelSaveFile or RoadToRCPLSaveFile are
		// expected in the zip; notes.txt is left out.
		saves.put("Cocos2dxPrefsFile.xml", "<map><int name=\"coins\" value=\"450\" /></map>");
		saves.put("levelSaveFile_2010", "level 3");
		saves.put("RoadToRCPLSaveFile_2016", "match 9");
		for (Map.Entry<String, String> save : saves.entrySet())
			Files.write(new File(path + save.getKey()).toPath(), bytes(save.getValue()));
		Files.write(new File(path + "notes.txt").toPath(), bytes("not a save file"));

		// The first argument is not used here. "backup.dat" turns into a local and remote file
		// named "backup_temp.dat".
		AzureManager.uploadPersistentFilestoServer("unused", "backup.dat", name, 60, "cb1");

		assertEquals("callback 61 \"\" \"\" cb1", await("callback 6"));
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		container.getBlockBlobReference("backup_temp.dat").download(blob);
		// The uploaded blob is identical to the zip left in the writable path.
		assertArrayEquals(Files.readAllBytes(new File(path + "backup_temp.dat").toPath()), blob.toByteArray());
		Map<String, String> zipped = new HashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(blob.toByteArray()));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
			zipped.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(saves, zipped);

		// A save file that cannot be read fails the backup, and nothing is uploaded.
		Files.createDirectory(new File(path + "levelStatFile").toPath());
		AzureManager.uploadPersistentFilestoServer("unused", "backup2.dat", name, 60, "cb2");
		assertEquals("callback 62 \"\" \"\" cb2", await("callback 62 "));
		assertFalse(container.getBlockBlobReference("backup2_temp.dat").exists());
	}

	@Test
	public void prefsFileGoesBetweenSharedPrefsAndTheWritablePath() throws Exception {
		NautilusCricket2014 activity = launch();
		String path = writable();
		File shared = new File(activity.getApplicationInfo().dataDir, "shared_prefs/Cocos2dxPrefsFile.xml");
		File copy = new File(path + "Cocos2dxPrefsFile.xml");
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("coins", 450).commit();

		// The shared_prefs XML is copied byte for byte into the writable path.
		AzureManager.copySharedPrefsFilesToWritablePath();
		assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("\"coins\" value=\"450\""));
		assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(copy.toPath()));

		Files.write(copy.toPath(), bytes("<map><int name=\"coins\" value=\"900\" /></map>"));
		// This copies the writable copy back over the shared_prefs file.
		AzureManager.overWriteUserPersistentFiles();
		assertArrayEquals(bytes("<map><int name=\"coins\" value=\"900\" /></map>"), Files.readAllBytes(shared.toPath()));

		// deleteFile resolves the name against the writable path and returns true when a file is
		// removed.
		assertTrue(AzureManager.deleteFile("Cocos2dxPrefsFile.xml"));
		assertFalse(copy.exists());
	}

	@Test
	public void missingPrefsFilesChangeNothing() throws Exception {
		NautilusCricket2014 activity = launch();
		String path = writable();
		File shared = new File(activity.getApplicationInfo().dataDir, "shared_prefs/Cocos2dxPrefsFile.xml");
		File copy = new File(path + "Cocos2dxPrefsFile.xml");
		Files.write(copy.toPath(), bytes("old"));

		// With no shared_prefs file, the existing copy is left unchanged.
		AzureManager.copySharedPrefsFilesToWritablePath();
		assertArrayEquals(bytes("old"), Files.readAllBytes(copy.toPath()));

		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("coins", 450).commit();
		byte[] prefs = Files.readAllBytes(shared.toPath());
		assertTrue(AzureManager.deleteFile("Cocos2dxPrefsFile.xml"));
		// With no copy in the writable path, the shared_prefs file is left unchanged, and a second
		// delete returns false.
		AzureManager.overWriteUserPersistentFiles();
		assertArrayEquals(prefs, Files.readAllBytes(shared.toPath()));
		assertFalse(AzureManager.deleteFile("Cocos2dxPrefsFile.xml"));
	}

	@Test
	public void isNetworkAvailableNeedsAConnectedNetworkAndTheHostLookup() throws Exception {
		launch();
		assertTrue(AzureManager.isNetworkAvailable());
		networkOff();
		assertFalse(AzureManager.isNetworkAvailable());
	}

	@Test
	public void createDirectoryMakesTheMissingParents() throws Exception {
		launch();
		File dir = new File(folder.getRoot(), "profile/images/fb");
		NativeUtils.createDirectory(dir.getPath());
		assertTrue(dir.isDirectory());
	}

	@Test
	public void cacheImageDownloadsEachImageOnceIntoItsFolder() throws Exception {
		NautilusCricket2014 activity = launch();
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		// Files under data are served at the mobile service URL, as the GET /images/... requests
		// below show.
		Files.createDirectories(data.resolve("images"));
		Files.write(data.resolve("images/sam.jpg"), jpg.toByteArray());
		Files.write(data.resolve("images/kim.jpg"), jpg.toByteArray());
		String base = activity.getString(R.string.azure_mobile_service_url) + "images/";
		ImageUtilities images = new ImageUtilities(activity);
		// The true flag stores images under fbimages, and false stores them under smallimages.
		File sam = new File(activity.getFilesDir(), "fbimages/sam.jpg");
		File kim = new File(activity.getFilesDir(), "smallimages/kim.jpg");

		images.cacheImage(base + "sam.jpg", "sam", true);
		images.cacheImage(base + "kim.jpg", "kim", false);
		until(() -> sam.length() >= jpg.size() && kim.length() >= jpg.size());
		// sam is already cached. The sleep gives any repeat download time to happen, and the
		// single GET counted below shows none did.
		images.cacheImage(base + "sam.jpg", "sam", true);
		Thread.sleep(500);

		// Only the first jpg.size() bytes are compared, matching the >= length check in the wait
		// above.
		assertArrayEquals(jpg.toByteArray(), java.util.Arrays.copyOf(Files.readAllBytes(sam.toPath()), jpg.size()));
		assertArrayEquals(jpg.toByteArray(), java.util.Arrays.copyOf(Files.readAllBytes(kim.toPath()), jpg.size()));
		assertEquals(1, requests.stream().filter("server GET /images/sam.jpg"::equals).count());
		assertTrue(requests.toString(), requests.contains("server GET /images/kim.jpg"));
	}

	@Test
	public void aFailedImageDownloadLeavesNoFileSoALaterCallFetchesIt() throws Exception {
		NautilusCricket2014 activity = launch();
		String url = activity.getString(R.string.azure_mobile_service_url) + "images/sam.jpg";
		File sam = new File(activity.getFilesDir(), "fbimages/sam.jpg");
		// Nothing is served at this URL yet, so the request is made but no file is written.
		new ImageUtilities(activity).cacheImage(url, "sam", true);
		until(() -> requests.contains("server GET /images/sam.jpg"));
		Thread.sleep(500);
		assertFalse(sam.exists());

		serve("images/sam.jpg", "jpg");
		new ImageUtilities(activity).cacheImage(url, "sam", true);
		until(() -> sam.length() >= 3);

		// The connection drops after part of the image: no file is left either.
		File kim = new File(activity.getFilesDir(), "fbimages/kim.jpg");
		// A raw socket on a free loopback port lets the test cut the response part-way through.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new ImageUtilities(activity).cacheImage("http://localhost:" + server.getLocalPort() + "/kim.jpg", "kim", true);
			try (Socket connection = server.accept()) {
				connection.getInputStream().read(new byte[1024]);
				// The header announces 1000 bytes, but only 3 are sent.
				connection.getOutputStream().write(bytes("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\njpg"));
				// The partial file appears while the rest of the body is awaited.
				until(kim::exists);
				// A linger time of 0 makes close reset the connection, so the reader sees an
				// abrupt drop.
				connection.setSoLinger(true, 0);
			}
		}
		// The partly written file is deleted after the failure, so a later call fetches the image
		// again.
		until(() -> !kim.exists());
	}
}
