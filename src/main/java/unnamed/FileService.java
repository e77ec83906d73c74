/*
 * Moves files between the device file system and a server through a session protocol: a
 * startSession request, chunked transfers of 20480 bytes, then an endSession request. It also
 * fetches a file list and deletes a server file. On a name clash, the calling thread shows a
 * FileSaveForm and blocks in wait() on this service until wakeWaiter() notifies it. uploadFile and
 * downloadFile are synchronized, so they hold the monitor that wait needs. Outcomes reach the user
 * as alerts on the midlet; only getFileList returns a value, the reply text or null.
 */
package unnamed;

import com.dratevan.midlet.MoBackup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.AlertType;

public final class FileService
{
   /**
    * Supplies the display, alerts, screens and forms for every method here.
    */
   private final MoBackup midlet;
   
   public FileService(final MoBackup midlet) {
	this.midlet = midlet;
   }

   /**
    * Opens an upload session and returns the text the caller parses: the form's result when the
    * server reports a name clash, the raw response on other replies, including "-1", or the
    * incoming message unchanged on any exception.
    */
   private String startUploadSession(final String fileDetails, final String label, final long contentLength, final String existingAction, String message) {
	StringBuffer sBuffer;
	String sessionResponse = null;
	Vector splittedResponseVector = null;
	
	try {
		// The details, label and incoming message are URL-encoded into discr, filename and
		// process, while existingAction goes into shareType as given. The trimmed reply is split
		// on "$", and the split keeps only the pieces that come before the last "$".
		sessionResponse = (sBuffer = TextRequest.read(this.midlet, new StringBuffer("action=startSession&pid=").append(Resources.userId).append("&type=").append("fileUpload").append("&discr=").append(UrlEncoder.encode(fileDetails)).append("&shareType=").append(existingAction).append("&filename=").append(UrlEncoder.encode(label)).append("&fileSize=").append(contentLength).append("&process=").append(UrlEncoder.encode(message)).toString())).toString().trim();
		// A first field starting with "0" plus a non-empty third field means a name clash. For
		// example, "0$x$a|b|$" offers the options a and b, with x as the second form item. A "0"
		// reply with fewer than three "$" makes elementAt(2) throw, and the catch below then
		// returns message unchanged.
		if ((splittedResponseVector = StringSplitter.split(sessionResponse, "$")).elementAt(0).toString().startsWith("0")) {
			// When the third field is empty, the incoming message is returned unchanged instead of
			// the reply.
			if (!"".equalsIgnoreCase((String)splittedResponseVector.elementAt(2))) {
				final Vector overwriteOptions = StringSplitter.split(splittedResponseVector.elementAt(2).toString(), "|");
				final String noteText = "\n\n File with same name already exist. \n\n\n";
				final Object[] itemsArray = { overwriteOptions, splittedResponseVector.elementAt(1) };
				final FileSaveForm fileSaveForm = this.midlet.createFileSaveForm(noteText, (short)30, this, itemsArray);
				System.out.println("ssssssssssssssssssssss");
				this.midlet.display.setCurrent(fileSaveForm);
				// Wait for the user's answer in the form
				try {
					// This wait is legal only because uploadFile is synchronized and so holds this
					// monitor; wait releases the monitor so that wakeWaiter can notify.
					// fileSaveForm.result is read straight after waking, so it must be set before
					// wakeWaiter is called.
					this.wait();
				}
				catch (Exception e3) {
					this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
				}
				final ProcessingScreen processingScreen = this.midlet.createProcessingScreen("", "Uploading File... Please wait");
				this.midlet.display.setCurrent(processingScreen);
				System.out.println("return str :xxxxxxxxxxxxxxxxxxxx xvvvvvv");
				// The form's answer becomes the return value, and uploadFile then checks its
				// prefix.
				message = fileSaveForm.result.toString();
				System.out.println("return str :xxxxxxxxxxxxxxxxxxxx " + message);
			}
		}
		else if (splittedResponseVector.elementAt(0).toString().startsWith("-1")) {
			this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
			// The reply is still returned, so uploadFile sees its "-1" prefix.
			message = sessionResponse;
		}
		else {
			message = sessionResponse;
		}
	}
	catch (Exception e4) {
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	return message;
}
   
   /**
    * Reads directory+fileName and sends it after a session starts; the session reply picks the
    * path. "1|id" restarts the upload with id as both label and details and "1" as the message.
    * "0|" asks for a new session with "0". "-1|" returns home. "-2$" reports the quota. Any other
    * reply that starts with neither "0$" nor "-1" is read as "sessionId$..." and the file is
    * uploaded.
    */
   public final synchronized void uploadFile(final String directory, final String fileName, final String label, final String fileDetails, final String existingAction, String message) {
	FileConnection fileConnection = null;
	String responseVal = null;
	DataInputStream dataInputStream = null;
	long fileSize = 0L;
	try {
		// Mode 1 is Connector.READ; the file is only read here, and its fileSize is sent with the
		// session request.
		fileConnection = (FileConnection)Connector.open("file://localhost/" + directory + fileName, 1);
		fileSize = fileConnection.fileSize();
		message = (responseVal = startUploadSession(fileDetails, label, fileSize, existingAction, message));
		if (responseVal.startsWith("1|")) {
			final String fileActivityId = responseVal.substring(responseVal.indexOf("|") + 1);
			// The nested call re-enters this synchronized method on the same thread, which Java
			// monitors allow, and opens its own connection. This call's connection is closed in
			// finally once the nested call returns.
			uploadFile(directory, fileName, fileActivityId, fileActivityId, existingAction, "1");
		}
		else {
			if (responseVal.startsWith("0|")) {
				// The repeated session start uses process "0". Its reply goes through the checks
				// below, never back through the "1|" branch.
				message = (responseVal = startUploadSession(fileDetails, label, fileSize, existingAction, "0"));
			}
			if (responseVal.startsWith("-1|")) {
				this.midlet.display.setCurrent(this.midlet.getHomeScreen());
			}
			else {
				// The quota reply has the form "-2$occupied|available$". For example, 3145728 and
				// 10485760 give an alert that the limit is 10.0MB and that 7.0MB is free. message
				// is reused here to hold the formatted file size.
				if (responseVal.startsWith("-2$")) {
					final Vector vector = StringSplitter.split(responseVal, "$");
					final String occupiedSpaceStr = vector.elementAt(1).toString();
					final long occupiedSpace = Long.parseLong(occupiedSpaceStr.substring(0, occupiedSpaceStr.indexOf("|")));
					final long availableSpace = Long.parseLong(occupiedSpaceStr.substring(occupiedSpaceStr.indexOf("|") + 1));
					message = formatSize(fileSize / 1048576.0f);
					final String availableSpaceStr = formatSize((availableSpace - occupiedSpace) / 1048576.0f);
					final String alertMessage = "Upload Limit is " + availableSpace / 1048576.0f + "MB. Selected File(" + message + "MB) exceeds the available space(" + availableSpaceStr + "MB).";
					this.midlet.showAlert(alertMessage, AlertType.CONFIRMATION, this.midlet.getHomeScreen());
					return;
				}
				// Replies starting with "0$", or with "-1" but not "-1|", end the method here with
				// no upload and no alert. For any other reply, the text before the first "$" is
				// the session id; a reply with no "$" makes substring throw into the generic
				// handler.
				if (!responseVal.startsWith("0$") && !responseVal.startsWith("-1")) {
					final String fileActivityId = responseVal.substring(0, responseVal.indexOf("$"));
					dataInputStream = fileConnection.openDataInputStream();
					final HttpConnector pushCl = new HttpConnector(this.midlet);
					int size_sent = 0;
					final int fileChunkSize = 20480;
					final ProgressScreen uploadProgressbar = this.midlet.createProcessingScreen("", "Uploading File..");
					this.midlet.display.setCurrent(uploadProgressbar);
					// Full chunks are sent only while at least one byte would remain after them,
					// so for a non-empty file the last piece, 1 to 20480 bytes, is always sent
					// below. For example, 50000 bytes go as 20480, 20480, then 9040, and exactly
					// 40960 bytes go as 20480 twice. An empty file sends no chunk but still ends
					// the session.
					while (size_sent < fileSize && size_sent + fileChunkSize < fileSize) {
						final byte[] buffer = new byte[fileChunkSize];
						// readFully blocks until the buffer is full and throws EOFException, an
						// IOException, if the file ends first.
						dataInputStream.readFully(buffer);
						HttpConnector.upload(buffer, new StringBuffer("action=uploadFile&pid=").append(Resources.userId).append("&sessionid=").append(fileActivityId).append("&arraySize=").append(fileChunkSize).toString());
						size_sent += fileChunkSize;
						// Progress is the share sent so far; for example, 40960 of 50000 bytes
						// shows 81.
						uploadProgressbar.setProgress((int)(size_sent / (float)fileSize * 100.0f), " ");
					}
					if (size_sent < fileSize) {
						// The buffer holds exactly the remainder, so arraySize below tells the
						// server the real length of this last piece.
						final byte[] buffer = new byte[(int)fileSize - size_sent];
						dataInputStream.readFully(buffer);
						HttpConnector.upload(buffer, new StringBuffer("action=uploadFile&pid=").append(Resources.userId).append("&sessionid=").append(fileActivityId).append("&arraySize=").append(buffer.length).toString());
						uploadProgressbar.setProgress((int)((size_sent + buffer.length) / (float)fileSize * 100.0f), "Uploading File..");
					}
					final String postUserUrl = new StringBuffer("action=endSession&pid=").append(Resources.userId).append("&type=").append("fileUpload").append("&sessionid=").append(fileActivityId).toString();
					// The endSession reply "1" means success and "-1" or "0" raises an error
					// alert; any other reply shows no alert.
					final String postStr = new String(HttpConnector.sendRequest(postUserUrl));
					if (postStr.equals("1")) {
						this.midlet.showAlert("File Uploaded Successfully", AlertType.INFO, this.midlet.getHomeScreen());
					}
					else if (postStr.equals("-1")) {
						this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
					}
					else if (postStr.equals("0")) {
						this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
					}
				}
			}
		}
	}
	catch (IOException e) {
		this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (IllegalStateException e2) {
		this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (SecurityException e3) {
		this.midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (Exception e4) {
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (Throwable t) {
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	finally {
		// The stream is closed before its connection. Close errors are ignored, so no second alert
		// follows the one already shown.
		try {
			if (dataInputStream != null) {
				dataInputStream.close();
			}
			if (fileConnection != null) {
				fileConnection.close();
			}
		}
		catch (Exception ex) {}
	}
}
   
   /**
    * Cuts the decimal text of number, without rounding, to at most two digits after the point. The
    * float quotients passed in are widened to double, so 0.1f prints as 0.10000000149011612 and
    * becomes "0.10", while 7.0 stays "7.0".
    */
   private static String formatSize(final double number) {
	String formattedStr = null;
	try {
		// 46 is the character '.', so only text that contains a decimal point is shortened.
		if ((formattedStr = new StringBuffer(String.valueOf(number)).toString()).indexOf(46) != -1) {
			final int occurance = formattedStr.indexOf(46);
			final int charsAfterOccurence = formattedStr.length() - 1 - occurance;
			if (charsAfterOccurence >= 3) {
				formattedStr = formattedStr.substring(0, occurance + 3);
			}
		}
	}
	catch (Exception pe) {
		formattedStr = new StringBuffer(String.valueOf(number)).toString();
	}
	return formattedStr;
}
   
   /**
    * Accepts only a non-empty single name with no '/' or '\' that is not "." or "..", so the file
    * opens directly inside the chosen directory.
    */
   private static boolean isPlainFileName(final String name) {
	return name != null && name.length() > 0 && name.indexOf('/') == -1 && name.indexOf('\\') == -1 && !name.equals(".") && !name.equals("..");
}
   
   /**
    * Wakes one thread blocked in this service's wait(), either at the session start inside
    * uploadFile or at the name-clash step in downloadFile. Taking the monitor works because the
    * waiting thread gave it up by calling wait.
    */
   public final void wakeWaiter() {
	synchronized (this) {
		this.notify();
	}
}
   
   /**
    * Returns the server's reply to the getFileList request as text, or null after an alert on any
    * error; the Throwable branch shows that error's own message.
    */
   public final String getFileList() {
	String httpAction = null;
	try {
		httpAction = new StringBuffer("action=getFileList&pid=").append(Resources.userId).toString();
		final HttpConnector pushCl = new HttpConnector(this.midlet);
		httpAction = new String(HttpConnector.sendRequest(httpAction));
	}
	catch (IOException e) {
		this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
		httpAction = null;
	}
	catch (SecurityException e2) {
		this.midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, this.midlet.getHomeScreen());
		httpAction = null;
	}
	catch (Exception e3) {
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
		httpAction = null;
	}
	catch (Throwable t) {
		this.midlet.showAlert(t.getMessage(), AlertType.ERROR, this.midlet.getHomeScreen());
		httpAction = null;
	}
	return httpAction;
}
   
   /**
    * Saves the server file named by fileNameStr, given as "multimediaId|name", into directory,
    * asking through FileSaveForm when the name matches an entry of existingFileName. A start reply
    * not beginning with "-1" must contain at least "sessionId$totalLength$" for both fields to be
    * read.
    */
   public final synchronized void downloadFile(final String directory, final String fileNameStr, final Vector existingFileName) {
	FileConnection fileConnection = null;
	DataOutputStream dos = null;
	String sessionId = null;
	int dataRead = 0;
	int chunSize = 0;
	System.out.println("------------------file service ------------------");
	try {
		// Text before the first "|" is the server id and the rest is the local name. With no "|",
		// substring throws into the generic handler.
		final String multimediaId = fileNameStr.substring(0, fileNameStr.indexOf("|"));
		String fileName = fileNameStr.substring(fileNameStr.indexOf("|") + 1);
		final ProgressScreen downloadProgressBar = this.midlet.createProcessingScreen("", "Downloading File..");
		final String returnStr = TextRequest.read(this.midlet, new StringBuffer("action=startSession&pid=").append(Resources.userId).append("&type=").append("fileDownload").append("&multimediaId=").append(multimediaId).toString()).toString().trim();
		System.out.println("---file service--------------- ------------ " + returnStr);
		System.out.println("!returnStr.startsWith(Variables.minus1_str)-----" + (!returnStr.startsWith("-1")));
		if (!returnStr.startsWith("-1")) {
			System.out.println("---file service-----------startsWith--- ------------");
			final Vector vender = StringSplitter.split(returnStr, "$");
			sessionId = vender.elementAt(0).toString();
			final String totalFileLength = vender.elementAt(1).toString();
			final long bytesTobeRead = Long.parseLong(totalFileLength);
			final int chunkSize = 20480;
			final HttpConnector pushCl = new HttpConnector(this.midlet);
			boolean fileExists = false;
			// Names are compared ignoring case, so "Photo.JPG" clashes with "photo.jpg".
			for (int k = 0; k < existingFileName.size(); ++k) {
				if (existingFileName.elementAt(k).toString().equalsIgnoreCase(fileName)) {
					fileExists = true;
					break;
				}
			}
			if (fileExists) {
				final String existingFileNotice = "\n\n File with same name already exist. \n\n\n";
				final Object[] data = new Object[2];
				data[0] = existingFileName;
				final Object[] array = data;
				final int n = 1;
				// The form splits the name itself: it offers "a.b" for "a.b.txt" and keeps ".txt".
				array[n] = fileName;
				final FileSaveForm fileSaveForm = this.midlet.createFileSaveForm(existingFileNotice, (short)31, this, data);
				this.midlet.display.setCurrent(fileSaveForm);
				// Wait for the user's answer in the form
				try {
					// Blocks until wakeWaiter runs; this method is synchronized, so it holds the
					// monitor that wait requires.
					this.wait();
				}
				catch (Exception e) {
					this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
				}
				final String str = fileSaveForm.result.toString();
				// Only an answer starting with "1" takes the text after its "|" as the new name.
				// Any other answer keeps the clashing name, and that existing file is then emptied
				// and overwritten.
				if (str.startsWith("1")) {
					fileName = str.substring(str.indexOf("|") + 1);
				}
			}
			// The check runs after the form may have replaced the name, so a typed name is checked
			// too.
			if (!isPlainFileName(fileName)) {
				this.midlet.showAlert("Problem Dowloading FILE", AlertType.ERROR, this.midlet.getHomeScreen());
				return;
			}
			try {
				// Mode 3 is Connector.READ_WRITE, which create, truncate and writing need.
				fileConnection = (FileConnection)Connector.open("file://localhost/" + directory + fileName, 3);
			}
			catch (SecurityException e2) {
				this.midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, this.midlet.getHomeScreen());
			}
			// An existing file is truncated to zero so that no old bytes remain past the
			// downloaded length.
			if (!fileConnection.exists()) {
				fileConnection.create();
			}
			else {
				fileConnection.truncate(0);
			}
			this.midlet.display.setCurrent(downloadProgressBar);
			downloadProgressBar.setProgress(0, "Downloading File..");
			dos = fileConnection.openDataOutputStream();
			// Fetches the bytes at offset dataRead in 20480-byte pieces while more than one chunk
			// remains and writes each reply as received. For example, 50000 bytes are fetched at
			// offsets 0 and 20480, then 9040 bytes at 40960. Progress counts requested bytes, not
			// reply lengths.
			while (dataRead < bytesTobeRead && dataRead + chunkSize < bytesTobeRead) {
				final String postUserUrl = new StringBuffer("action=downloadFile&pid=").append(Resources.userId).append("&dataRead=").append(dataRead).append("&sessionid=").append(sessionId).append("&chunkSize=").append(chunkSize).toString();
				dos.write(HttpConnector.sendRequest(postUserUrl));
				dataRead += chunkSize;
				downloadProgressBar.setProgress((int)(dataRead / (float)bytesTobeRead * 100.0f), "Downloading File..");
			}
			if (dataRead < bytesTobeRead) {
				// chunSize holds only this final remainder; chunkSize stays 20480.
				chunSize = (int)bytesTobeRead - dataRead;
				final String postUserUrl = new StringBuffer("action=downloadFile&pid=").append(Resources.userId).append("&dataRead=").append(dataRead).append("&sessionid=").append(sessionId).append("&chunkSize=").append(chunSize).toString();
				dos.write(HttpConnector.sendRequest(postUserUrl));
			}
			final String postUserUrl = new StringBuffer("action=endSession&pid=").append(Resources.userId).append("&type=").append("fileDownload").toString();
			final String postStr = new String(HttpConnector.sendRequest(postUserUrl));
			// "1" confirms the download; "-1" and "0" show error alerts, and any other reply shows
			// none.
			if (postStr.equals("1")) {
				this.midlet.showAlert("File downloaded Successfully", AlertType.INFO, this.midlet.getHomeScreen());
			}
			else {
				if (postStr.equals("-1")) {
					this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
					return;
				}
				if (postStr.equals("0")) {
					this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
					return;
				}
				return;
			}
			return;
		}
		this.midlet.showAlert("Problem Dowloading FILE", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (IllegalStateException e3) {
		if (fileConnection != null && fileConnection.exists()) {
			try {
				fileConnection.delete();
			}
			catch (IOException e4) {
				this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
			}
		}
		this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (IOException e5) {
		if (fileConnection != null && fileConnection.exists()) {
			try {
				fileConnection.delete();
			}
			catch (IOException e6) {
				this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
			}
		}
		this.midlet.showAlert("Server Communication Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (SecurityException e7) {
		if (fileConnection != null && fileConnection.exists()) {
			try {
				fileConnection.delete();
			}
			catch (IOException e8) {
				this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
			}
		}
		this.midlet.showAlert("Please check your phone's suite settings and grant permissions for the current activity.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (Exception e9) {
		if (fileConnection != null && fileConnection.exists()) {
			try {
				fileConnection.delete();
			}
			catch (IOException e10) {
				this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
			}
		}
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	finally {
		// Closes the stream before its connection, whichever path ended the method, including the
		// early returns.
		try {
			if (dos != null) {
				dos.close();
			}
			if (fileConnection != null) {
				fileConnection.close();
			}
		}
		catch (Exception e10) {
			this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
		}
	}
}
   
   /**
    * Takes the server id as the text after the last comma of multimediaStr, so "notes.txt,42"
    * sends 42; with no comma, the whole string is used.
    */
   public final void deleteFile(final String multimediaStr) {
	byte[] postStreambytes = null;
	ChunkedStore chunkedstore = null;
	try {
		final char partsep = ",".charAt(0);
		final int secrtColonPos = multimediaStr.lastIndexOf(partsep);
		final String multimediaId = multimediaStr.substring(secrtColonPos + 1);
		chunkedstore = new ChunkedStore(this.midlet);
		postStreambytes = chunkedstore.activateUser(this.midlet, new StringBuffer("action=deleteFile&pid=").append(Resources.userId).append("&multimediaId=").append(multimediaId).toString());
		// When handleResponse returns true, the method ends without its own alert.
		if (ResponseParser.handleResponse(postStreambytes, this.midlet)) {
			return;
		}
		final String postStr = new String(postStreambytes);
		// A "1$list$" reply passes a list screen built from the second field to the alert. "0"
		// means no files remain, and any other reply still reports the deletion and goes to the
		// backup menu.
		if (postStr.startsWith("1")) {
			final Vector vector = StringSplitter.split(postStr, "$");
			final Object fileListResponce = vector.elementAt(1);
			this.midlet.showAlert("File Deleted Successfully.", AlertType.INFO, this.midlet.createListScreen((short)31, fileListResponce));
		}
		else if (postStr.startsWith("0")) {
			this.midlet.showAlert("File Deleted Successfully. No files to display.", AlertType.INFO, this.midlet.createBackupMenu(2));
		}
		else {
			this.midlet.showAlert("File Deleted Successfully.", AlertType.INFO, this.midlet.createBackupMenu(2));
		}
	}
	catch (Exception e2) {
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
	catch (Throwable t) {
		this.midlet.showAlert("Unexpected Error. Please try again.", AlertType.ERROR, this.midlet.getHomeScreen());
	}
}
   
}
