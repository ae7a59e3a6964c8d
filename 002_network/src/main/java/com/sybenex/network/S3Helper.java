/*
 * Wraps an S3 client for uploading and downloading files and byte arrays in one configured bucket.
 * Each public transfer runs on a new thread that the caller joins at once, so every call blocks
 * and returns true only on success. The client is built lazily by initializeS3 from the keys and
 * settings held at that moment, then cached in s3 and shared by all later calls. setKeys and any
 * setters must therefore run before the first transfer, since later changes do not reach the
 * cached client.
 */
package com.sybenex.network;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.PropertiesCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class S3Helper {
	
	/**
	 * One S3 operation on a key and local file, run by runner after the client is ready; returns
	 * whether it completed.
	 */
	private interface IHandler {
		boolean handler( S3Helper wrapper, String key, File file );
	}
	
	/**
	 * Puts the file under the key in bucketName; an AmazonClientException is printed and reported
	 * as false rather than thrown.
	 */
	private IHandler uploader = new IHandler() {
		@Override
		public boolean handler( S3Helper wrapper, String key, File file ) {
			boolean succeeded = false;
			try {
				wrapper.s3.putObject( new PutObjectRequest( bucketName, key, file ) );
				succeeded = true;
			} catch ( AmazonClientException e ) {
				e.printStackTrace();
			}
			return succeeded;
		}
	};

	/**
	 * Writes the object at the key into the given file, turning an AmazonClientException into
	 * false like the uploader.
	 */
	private IHandler downloader = new IHandler() {
		@Override
		public boolean handler( S3Helper wrapper, String key, File file ) {
			boolean succeeded = false;
			try {
				wrapper.s3.getObject( new GetObjectRequest( bucketName, key ), file );
				succeeded = true;
			} catch ( AmazonClientException e ) {
				e.printStackTrace();
			}
			return succeeded;
		}
	};
	
	/**
	 * Cached client; null until the first successful pass through initializeS3, after which it is
	 * never rebuilt.
	 */
	private AmazonS3 	s3 	= null;
	
	/**
	 * Timeouts are in milliseconds; these defaults and the fields below are read only when the
	 * client is first built.
	 */
	private int			connectionTimeout		= 10000;
	private int			socketTimeout			= 10000;
	private int			maxErrorRetry			= 3;
	private int			maxConnection			= 5;
	private Protocol	protocol				= Protocol.HTTPS;
	private Regions		region					= Regions.US_WEST_2;
	private boolean		enabledAccelerateMode	= true;
	
	private String	bucketName;
	private String	accessKey;
	private String	secretKey;
	
	private final String _TAG = "S3Helper";
	
	/**
	 * Bucket name and keys are stored only; the credentials are built from them on the first
	 * transfer.
	 */
	public void setKeys( String bucketName, String accessKey, String secretKey ){
		this.bucketName	= bucketName;
		this.accessKey	= accessKey;
		this.secretKey	= secretKey;
	}

	public boolean downloadFile( String key, File file ) {
		return runner( this.downloader, key, file );
	}
	
	public boolean uploadFile( String key, File file ){
		return runner( this.uploader, key, file );
	}
	
	/**
	 * Uploads the bytes as the object body, building the client on the worker thread if needed and
	 * blocking until the thread ends.
	 */
	public boolean uploadData( String key, byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream( data );
		
		class UploadThread implements Runnable {
			
			private boolean result = false;
			private ByteArrayInputStream bis;
			private String key;
			
			UploadThread( ByteArrayInputStream bis, String key ) {
				this.bis = bis;
				this.key = key;
			}
			
			public boolean getResult() {
				return this.result;
			}
			
			@Override
			public void run() {
				ObjectMetadata meta = new ObjectMetadata();
				try {
					if ( initializeS3() ) {
						// available() on a fresh ByteArrayInputStream equals the array size, so a
						// 1024-byte array is sent with content length 1024.
						meta.setContentLength( bis.available() );
						s3.putObject( bucketName, key, bis, meta );
						this.result = true;
					}
				} catch ( AmazonClientException e ) {
					e.printStackTrace();
				}
			}
		}

		UploadThread runner = new UploadThread( bis, key );
		Thread thread = new Thread( runner );
		thread.start();
		try {
			// Joining right after start makes the call synchronous; the result field is read after
			// join returns.
			thread.join();
		} catch ( InterruptedException e ) {
			e.printStackTrace();
		}
		return runner.getResult();
	}
	
	/* ----- Base methods ----- */
	private boolean runner( IHandler iHandler, String key, File file ) {
		
		class RunnerThread implements Runnable {

			private boolean result;
			private S3Helper wrapper;
			private File file;
			private String key;
			private IHandler iHandler;

			RunnerThread( S3Helper wrapper, IHandler iHandler, File file, String key ) {
				this.wrapper	= wrapper;
				this.iHandler	= iHandler;
				this.file		= file;
				this.key		= key;
			}

			@Override
			public void run() {
				try {
					// The && skips the handler when initialization reports false; any exception,
					// including one from client setup, leaves result false.
					result = wrapper.initializeS3() && this.iHandler.handler( wrapper, this.key, this.file );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
			
			public boolean getResult() {
				return result;
			}
		}

		RunnerThread runner = new RunnerThread( this, iHandler, file, key );
		Thread newThread = new Thread( runner );
		newThread.start();
		try {
			newThread.join();
		} catch ( InterruptedException e ) {
			e.printStackTrace();
		}

		return runner.getResult();
	}
	
	/**
	 * Builds an in-memory properties text with secretKey and accessKey lines, the format
	 * PropertiesCredentials reads.
	 */
	private InputStream createAWSProperties(){
		ByteArrayOutputStream wCredentialProperties	= new ByteArrayOutputStream( 512 );
		try {
			wCredentialProperties.write( ("secretKey=" + this.secretKey + "\r\n").getBytes() );
			wCredentialProperties.write( ("accessKey=" + this.accessKey + "\r\n").getBytes() );
		} catch ( IOException ioe ) {
			ioe.printStackTrace();
		}
		
		return new ByteArrayInputStream( wCredentialProperties.toByteArray() );
	}

	/**
	 * Builds and configures the client once; later calls skip this block and return true without
	 * contacting S3.
	 */
	private boolean initializeS3(){
		boolean bucketReady = true;
		if ( s3 == null ) {

			AWSCredentials credential = null;
			try {
				credential = new PropertiesCredentials( createAWSProperties() );
			} catch ( IOException e ) {
				e.printStackTrace();
			}

			ClientConfiguration config = new ClientConfiguration();
			config.setConnectionTimeout( this.connectionTimeout );
			config.setSocketTimeout( this.socketTimeout );
			config.setMaxErrorRetry( this.maxErrorRetry );
			config.setMaxConnections(this.maxConnection);
			config.setProtocol(this.protocol);
			
			s3 = new AmazonS3Client( credential, config );
			s3.setRegion( Region.getRegion( this.region ) );
			if ( this.enabledAccelerateMode ) {
				s3.setS3ClientOptions( S3ClientOptions.builder().setAccelerateModeEnabled( true ).build() );
			}
			
			// Only the first call checks that the bucket exists, and a false here fails that first
			// transfer.
			bucketReady = s3.doesBucketExist( this.bucketName );
		}
		
		return bucketReady;
	}
	
	public void setConnectionTimeout( int timeout ) {
		this.connectionTimeout = timeout;
	}
	
	public void setSocketTimeout( int timeout ) {
		this.socketTimeout = timeout;
	}
	
	public void setMaxErrorRetry( int count ){
		this.maxErrorRetry = count;
	}
	
	public void setMaxConnection( int count ) {
		this.maxConnection = count;
	}
	
	/**
	 * Matches the name exactly against each Protocol's toString; an unmatched name leaves the
	 * protocol unchanged, and a null name throws.
	 */
	public void setProtocol( String name ) {
		for ( Protocol iter : Protocol.values() ) {
			if ( name.compareTo( iter.toString() ) == 0 ) {
				this.protocol = iter;
			}
		}
	}
	
	public void setRegion( String regionName ) {
		this.region = Regions.fromName( regionName );
	}
	
	/**
	 * Takes effect only if set before the client is first built.
	 */
	public void enableAccelerateMode( boolean enable ){
		this.enabledAccelerateMode = enable;
	}
}
