/*
 * Records microphone audio to AMR files, plays recordings back, and reports each finished
 * recording or playback to static methods on AppActivity. Recording and playback each keep one
 * media object and one flag. Starting either one again first tears down the previous object. The
 * stop methods run their finish callback only while their flag is set, so a stop from a listener
 * and a stop from a caller report at most once per session. Recording ends by itself at the
 * 15-second cap.
 */
package com.tencent.tmgp.ffddz;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

public class VoiceChatManager {
	// 最大录音时间
	private final int MAX_RECORD_TIME = 15 * 1000;  
	
	// 正在录制状态
	private boolean isRecording = false;	
	
	// 保存路径
	private String mRecordSavePath;
	
	// 录制开始时间，点击开始录制那一刻
	private long mRecordStartTime;
	
	// 录音实现类
	private MediaRecorder mMediaRecorder;
	
	// 正在播放
	private boolean isPlaying = false;	
	
	// 播放路径
	private String mPlayPath;
	
	// 播放实现类
	private MediaPlayer mMediaPlayer;	
	
	// 开始录音
	public boolean startRecord(String dir) {
		boolean rtn = true;
		if(mMediaRecorder != null) {
			stopRecord();
		}
		mRecordStartTime = System.currentTimeMillis();
		// The file name is the start time in milliseconds, so a start time of 12345 in dir gives
		// dir/12345.amr; two starts in the same millisecond would reuse the same name.
		mRecordSavePath = dir + "/" + mRecordStartTime +".amr";
		mMediaRecorder = new MediaRecorder();
		// Set before prepare so that a listener calling stopRecord finds the flag set; the catch
		// blocks clear it again.
		isRecording = true;
		try {
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(mRecordSavePath);
			mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// Hitting the duration or size cap ends the recording through the normal stop
					// path, so AppActivity still receives the file.
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
						stopRecord();
					}
				}
			});
			mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					stopRecord();
				}
			});
			
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		}catch (IllegalStateException e) {
			// On failure the flag is cleared and the recorder released without calling
			// recordFinished, so no end is reported.
			isRecording = false;
			releaseRecoder();
			rtn = false;
		}catch (IOException e) {
			isRecording = false;
			releaseRecoder();
			rtn = false;
		}
		return rtn;
	}
	
	
	// 释放recoder
	private void releaseRecoder() {
		// stop() throws a RuntimeException when the recorder never started or recorded nothing;
		// the catch still resets and releases it, so the field ends null either way.
		try {  
            mMediaRecorder.stop();  
            mMediaRecorder.reset();  
            mMediaRecorder.release();  
            mMediaRecorder = null;  
        } catch (RuntimeException e) {  
            mMediaRecorder.reset();  
            mMediaRecorder.release();
            mMediaRecorder = null;  
        }  
	}
	
	// 停止录音
	public void stopRecord() {
		if (isRecording) {
			isRecording = false;
			releaseRecoder();
			recordFinished();
		}
	}
	
	// 录制结束回调
	private void recordFinished() {
		long curTime = System.currentTimeMillis();
		// Elapsed wall-clock time from start to stop, e.g. start 12000 and stop 15500 gives 3500
		// ms; it is measured here, not read from the file.
		int recordTime = (int)(curTime - mRecordStartTime);
		AppActivity.recordEnd(mRecordSavePath,recordTime);
	}
	
	
	// 开始播放录音
	public boolean playRecord(String dataPath) {
		boolean rtn = true;
		if(mMediaPlayer != null) {
			releasePlayer();
		}
		mMediaPlayer = new MediaPlayer();
		// Set before the listeners can fire, so that completion or error reaches playFinished
		// through stopPlay.
		isPlaying = true;
		mPlayPath = dataPath;
		try {  
            mMediaPlayer.setDataSource(dataPath);  
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopPlay();
					return false;
				}
			});
			mMediaPlayer.prepare();
			mMediaPlayer.start();
        } catch (Exception e) {  
        	releasePlayer();
        	rtn = false;
        }
		return rtn;
	}
	
	// 停止播放
	public void stopPlay() {
		if (isPlaying) {
			isPlaying = false;
			releasePlayer();
			playFinished();
		}
	}
	
	// 使用之前先检查状态
	public boolean isMediaPlaying() {
		// Returns false instead of throwing when no player exists.
		return mMediaPlayer != null? mMediaPlayer.isPlaying() : false;
	}
	
	// 释放Player
	private void releasePlayer() {
		if (mMediaPlayer != null) {
			// stop() throws in the error state and before prepare. release() frees the player anyway.
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	// 播放结束回调
	private void playFinished() {
		AppActivity.playRecordEnd(mPlayPath);
	}
	
}
