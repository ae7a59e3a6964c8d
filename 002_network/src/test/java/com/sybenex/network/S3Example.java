/*
 * Demo of S3Helper using the fixed S3RVER key pair with accelerate mode off; it prints each call's
 * boolean result, then the downloaded copy's text.
 */
package com.sybenex.network;

import java.io.File;
import java.nio.file.Files;

/** Uploads a file and its bytes to bucket/key with S3Helper, then downloads the file back. */
public class S3Example {
	public static void main( String[] args ) throws Exception {
		String bucket = args[0], key = args[1];
		File file = new File( args[2] );
		S3Helper s3 = new S3Helper();
		s3.setKeys( bucket, "S3RVER", "S3RVER" );
		s3.enableAccelerateMode( false );
		System.out.println( "uploadFile: " + s3.uploadFile( key, file ) );
		// The bytes go to key plus ".data", so key "a" gives "a.data" and the object downloaded
		// next is the uploaded file, not this copy.
		System.out.println( "uploadData: " + s3.uploadData( key + ".data", Files.readAllBytes( file.toPath() ) ) );
		File copy = File.createTempFile( "s3example", null );
		System.out.println( "downloadFile: " + s3.downloadFile( key, copy ) );
		System.out.print( new String( Files.readAllBytes( copy.toPath() ) ) );
	}
}
