/*
 * Holds what one upload needs: the OSS client, bucket, object key and local path. It runs the
 * upload with the client's asynchronous put. The outcome goes to an optional UploadCallBack as
 * success or failure. Before a failure is reported, each exception argument is null-checked and
 * printed.
 */
package com.talriren.aircoach_coach.entity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 上传一个本地文件到OSS; 回调在OSS的工作线程上
 */
public class PutObjectSamples {

	private OSS oss;
	private String bucket;
	private String objectKey;
	private String localFilePath;
	/**
	 * Read only when the upload ends. It may be left null, in which case the outcome is dropped.
	 */
	private UploadCallBack uploadCallBack;

	public PutObjectSamples(OSS oss, String bucket, String objectKey, String localFilePath) {
		this.oss = oss;
		this.bucket = bucket;
		this.objectKey = objectKey;
		this.localFilePath = localFilePath;
	}

	public void setUploadCallBack(UploadCallBack uploadCallBack) {
		this.uploadCallBack = uploadCallBack;
	}

	public void asyncPutObjectFromLocalFile() {
		// The request uploads the whole file at localFilePath under objectKey in bucket.
		PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localFilePath);
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				if (uploadCallBack != null) {
					uploadCallBack.uploadSuccess();
				}
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				if (clientException != null) {
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					serviceException.printStackTrace();
				}
				if (uploadCallBack != null) {
					uploadCallBack.uploadFailure();
				}
			}
		});
	}

	public interface UploadCallBack {
		void uploadSuccess();

		void uploadFailure();
	}
}
