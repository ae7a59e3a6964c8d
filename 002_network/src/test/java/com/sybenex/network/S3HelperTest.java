/*
 * Pairs each S3Helper call with a direct SDK client on the same bucket: uploads are checked by
 * reading the object back, downloads by seeding one first, and failures by a false return rather
 * than an exception. Helpers are built by helper(), and file() writes text to a temp file the
 * TemporaryFolder rule removes after each test.
 */
package com.sybenex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs against the S3 stand-in that stubs/s3rver.sh starts, and reads back what it stored. */
public class S3HelperTest {
	private static final String BUCKET = "backend";

	/**
	 * Separate client with the same key pair the helpers use, so its puts and reads check the
	 * helper's effects without going through S3Helper.
	 */
	private final AmazonS3 service = AmazonS3ClientBuilder.standard()
			.withCredentials( new AWSStaticCredentialsProvider( new BasicAWSCredentials( "S3RVER", "S3RVER" ) ) )
			.withRegion( "us-west-2" ).build();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Only the bucket and access key vary, so a test can pass an unknown key while the secret
	 * stays fixed.
	 */
	private static S3Helper helper( String bucketName, String accessKey ) {
		S3Helper s3 = new S3Helper();
		s3.setKeys( bucketName, accessKey, "S3RVER" );
		s3.enableAccelerateMode( false );
		return s3;
	}

	private File file( String text ) throws IOException {
		return Files.write( folder.newFile().toPath(), text.getBytes() ).toFile();
	}

	@Test
	public void uploadFileStoresTheFileBytes() throws IOException {
		assertTrue( helper( BUCKET, "S3RVER" ).uploadFile( "n1", file( "file bytes" ) ) );
		assertEquals( "file bytes", service.getObjectAsString( BUCKET, "n1" ) );
	}

	@Test
	public void downloadFileWritesTheObjectBytesAndFailsForAMissingKey() throws IOException {
		service.putObject( BUCKET, "n2", "object bytes" );
		S3Helper s3 = helper( BUCKET, "S3RVER" );
		File file = folder.newFile();
		assertTrue( s3.downloadFile( "n2", file ) );
		assertEquals( "object bytes", new String( Files.readAllBytes( file.toPath() ) ) );
		// A key with no object must give false, not throw, and the fresh empty file receives it.
		assertFalse( s3.downloadFile( "missing", folder.newFile() ) );
	}

	@Test
	public void uploadDataStoresTheBytes() {
		assertTrue( helper( BUCKET, "S3RVER" ).uploadData( "n3", "data bytes".getBytes() ) );
		assertEquals( "data bytes", service.getObjectAsString( BUCKET, "n3" ) );
	}

	@Test
	public void settingsApplyWhenTheClientIsBuilt() throws IOException {
		S3Helper s3 = helper( BUCKET, "S3RVER" );
		s3.setProtocol( "http" );
		s3.setMaxErrorRetry( 0 );
		// The upload must return false once these two setters run, so they have to reach the
		// client uploadFile uses; with zero retries the failure surfaces on the first attempt.
		assertFalse( s3.uploadFile( "n4", file( "n4" ) ) );
	}

	@Test
	public void aMissingBucketOrRefusedKeysMakeTheTransferFail() throws IOException {
		// Both upload methods are covered for each cause, a bucket that does not exist and an
		// access key the server refuses.
		assertFalse( helper( "no-such-bucket", "S3RVER" ).uploadFile( "e", file( "e" ) ) );
		assertFalse( helper( "no-such-bucket", "S3RVER" ).uploadData( "e", "e".getBytes() ) );
		assertFalse( helper( BUCKET, "UNKNOWN" ).uploadFile( "e", file( "e" ) ) );
		assertFalse( helper( BUCKET, "UNKNOWN" ).uploadData( "e", "e".getBytes() ) );
	}
}
