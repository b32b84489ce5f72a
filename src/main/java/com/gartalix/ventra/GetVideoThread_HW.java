/*
 * Streams H.264 video with G.711 or AAC audio from a camera over HTTP, plays it, and can record
 * the video to MP4. run() connects and sends the GET request built by InitRequest_DASHCAM.
 * runDASHCAM then drives a state machine that reads the multipart reply with SocketRecvLine: find
 * the boundary key, then each part's boundary, then its headers, then its body. Video bodies go to
 * MediaDecoder once an SPS has given it a size, and audio bodies are decoded into an AudioTrack.
 * While recording, video from the first IDR slice onward is appended to a raw .h264 file, which
 * stopRecordingToFile converts to MP4; other threads end the loop through the shared m_running
 * flag.
 */
package com.gartalix.ventra;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.gartalix.ventra.util.Util;
import com.coremedia.iso.boxes.Container;
import com.fuho.audio.G711UCodec;
import com.fuho.audio.jni.nativefaadAudio;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimerTask;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

public class GetVideoThread_HW extends TimerTask 
{
	private static final String TXSERVICE_TAG			   = "3GTX";
	private static final String TXSERVICE_VERSION          = "V100";
	private static final int TXSERVICE_SMALL_TXTSIZ   	   = 32;
	private static final int TXSERVICE_LARGE_TXTSIZ       = 64;
	private static final int TXService_Type_AppLogin       = 0x0002;
	private static final int TXVideo_H264_PVOP			   = 0x0003;

	/**
	 * Built with a zero size in the constructor; runDASHCAM calls createDecoder with the SPS
	 * dimensions, and releases and nulls it after the loop ends.
	 */
	private MediaDecoder mDecoder = null;
	private SurfaceView mSurfaceView = null;
    /**
     * Volatile because SetRunning and stopStreaming clear it from other threads; the receive loop
     * checks it on each pass and before each decode, and a 401 reply also clears it.
     */
    private volatile boolean m_running = true;
	private final int FIND_00dcH264_01dcH264 = 0x0002;
	private final int RECONNECT = 100;
	private final int FIND_FRAME_LEN = 101;
	
	final int FIND_HEADER              = 0xC9;
	final int FIND_DATA                = 0xCA;
	
	final int FIND_IPCAM_BOUNDARY_STR = 0x012D;
	final int FIND_IPCAM_BOUNDARY     = 0x012E;
	final int FIND_IPCAM_FRAME_SIZE   = 0x012F;
	final int FIND_IPCAM_FRAME        = 0x0130;
	
	final int FIND_NVR_BOUNDARY_STR = 0x0191;
	final int FIND_NVR_BOUNDARY     = 0x0192;
	final int FIND_NVR_FRAME_SIZE   = 0x0193;
	final int FIND_NVR_FRAME        = 0x0194;
	
	/**
	 * Every new connection resets this to FIND_NVR_BOUNDARY_STR, so the initial value is replaced
	 * before any parsing.
	 */
	private int     state = FIND_00dcH264_01dcH264;
    private Socket  clientSocket = null;
    private InputStream is  = null;
    private OutputStream os = null;	
    private int	outputWidth    = 0;
    private int outputHeight   = 0;
    private int frameResolution= 0;
	private String sServerIP	= "";
	private String sServerAccount	= "";
	private String sServerPassword	= "";
	private int iChannel			= 0;
	private int iServerPort			= 0;
	private boolean bIsOutputImageData = false;
	private Activity mActivity = null;
	private boolean bIsStarted = false;
	/**
	 * Already-encoded credentials that InitRequest_DASHCAM puts after "Authorization: Basic "
	 * unchanged.
	 */
	private String  Base64AccPass = "";
	private boolean isRecording = false;
	/**
	 * Base name without extension, shared by the raw .h264 file and the .mp4 built from it; set
	 * only when a new file is opened.
	 */
	private String  h264FileName = "";
	/**
	 * Non-null only while a recording file is open; writeToH264File and saveToMP4 both hold this
	 * object's monitor when using it, so a write cannot interleave with the close.
	 */
	private FileOutputStream fos = null;
	/**
	 * Recording skips frames until the first IDR slice, so the file starts at a decodable picture;
	 * cleared when recording stops.
	 */
	boolean haveIFrame = false;
	/**
	 * Gets a message with what = 1 after the first frame is handed to a newly created decoder.
	 */
	Handler handler;
	// Set to a recording's ID to stream that recording instead of the live view
	String sPlaybackID = "";
		
	public GetVideoThread_HW(Activity activity, int iCh, String ServerIP, int nServerPort, String ServerAccount, String ServerPassword, String AccPass, SurfaceView surfaceView, Handler mHandler)
	{
		this.sServerIP = ServerIP;
		this.sServerAccount  = ServerAccount;
		this.sServerPassword = ServerPassword;
		this.iChannel = iCh;
		this.iServerPort = nServerPort;
		this.mActivity = activity;
		this.Base64AccPass = AccPass;
		this.mSurfaceView = surfaceView;
		this.handler = mHandler;
		
		mDecoder = new MediaDecoder(mSurfaceView.getHolder(), 0, 0);			
	}

	
	public boolean isbIsOutputImageData()
	{
		return bIsOutputImageData;
	}

	public void setbIsOutputImageData(boolean bIsOutputImageData)
	{
		this.bIsOutputImageData = bIsOutputImageData;
	}

	public void SetRunning(boolean m_running)
	{
		this.m_running = m_running;
	}

	/** Saves a recording in progress, then ends the stream. */
	public void stopStreaming()
	{
		if(isRecording)
			stopRecordingToFile();
		m_running = false;
	}
	
	/**
	 * Handles the whole session in one call and returns only after the loop in runDASHCAM ends and
	 * its resources are released.
	 */
	public void run()
	{
		runDASHCAM(iServerPort, iChannel, Base64AccPass);
	}


	/**
	 * Setting clientSocket to null is what makes the next pass of the receive loop reconnect.
	 */
	private void CloseConnection()
	{
		try
		{
			if(is != null)
			{
				is.close();
				is = null;
			}
			if(os != null)
			{
				os.close();
				os = null;
			}
			if(clientSocket != null)
			{
				clientSocket.close();
				clientSocket = null;
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each pass either connects or does one parser step; any exception closes the connection and
	 * waits two seconds, so the next pass reconnects.
	 */
	private void runDASHCAM(int RemotePort, int iCh, String Base64Acc)
	{
		// Starts at 128 KiB and grows to the largest Content-Length seen; it never shrinks.
		byte recvBuffer[] = new byte[128*1024];
		byte DataLine[] = new byte[1024];
		int nRetSize = 0;
		int iImageDataLen = recvBuffer.length;			
		boolean isSPSHeader = false;
		//--- Frame NALU Type ---
		final int NALU_TYPE_SEQ = 7;
		// Annex B start code followed by NAL header byte 0x67, whose low five bits give type 7, a
		// sequence parameter set.
		final byte []pH264Header = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x67};

		String content_type = "";
		String boundary_skey = "";
		AudioTrack		audio_track = null;
		byte []adtsHeader = new byte[5];		
		int    ContentLength = 0;
		
		G711UCodec audiodecoder =null;	
		// Taken from each part's SampleRate header and kept across parts; the AudioTrack uses
		// whatever rate is current at the first audio part.
		int nSampleRate = 8000;
		
		boolean bIsVideo = false;
		boolean bIsAudio = false;
		boolean bIsAAC = false;
		// Decoder created for the current connection
		boolean bIsDecoderReady = false;
		boolean bIsWaitingForSPSHeader = true;
		nativefaadAudio aac_decoder = null;
		
		while(m_running)
		{	
			try
			{
				if(clientSocket == null)
				{
					// With no usable address, the default gateway is fetched every 100 ms until it
					// gives one.
					if(sServerIP == null || sServerIP.equals("") || sServerIP.equals("0.0.0.0"))
					{
						sServerIP = Util.getDefaultGateway(mActivity);						
						Thread.sleep(100);
						continue;
					}
					// Per-connection flags are reset, so the decoder is created again for the new
					// connection.
					state = FIND_NVR_BOUNDARY_STR;
					
					bIsVideo = false;
					bIsAudio = false; 
					bIsWaitingForSPSHeader = true;
					bIsDecoderReady = false;
					isSPSHeader = false;
					
					boundary_skey = "";					
						
					clientSocket = new Socket();				
					clientSocket.connect(new InetSocketAddress(sServerIP, RemotePort), 3000);
					is = clientSocket.getInputStream();
					os = clientSocket.getOutputStream();
					ContentLength = 0;
					
					
					// DASHCAM
					byte[] OM = InitRequest_DASHCAM(iCh, sServerIP, Base64Acc, 0);							
					// Matches only the type-0 request text; channel 0's live path becomes
					// /playback1.m4v?id= plus the playback ID.
					if(!sPlaybackID.equals(""))
						OM = new String(OM).replace("GET /video" + iCh + ".m4v?t=1341462333", "GET /playback" + (iCh + 1) + ".m4v?id=" + sPlaybackID).getBytes();
					// The whole 500-byte buffer is sent, so the zero padding after the request's
					// blank line goes out too.
					os.write(OM);
				}
				
				int data_len = 0;
				switch(state)
				{
					case FIND_NVR_BOUNDARY_STR:
					{
						int nValue = SocketRecvLine(is, DataLine, DataLine.length);
						if(nValue > 0)
						{
							int iIdx = -1;
							String sData = new String(DataLine);
							// A 401 stops the thread instead of retrying: m_running is cleared and
							// the loop exits at its next check.
							if(sData.indexOf("HTTP/1.1 401 Unauthorized") >= 0)
							{
								state = RECONNECT;
								m_running = false;
								continue;
							}
							if((iIdx = sData.indexOf("boundary=")) >= 0)
							{
								// sData spans the whole zero-filled buffer, so the key keeps
								// trailing NUL characters; a boundary line still matches when its
								// key starts no later in that line than it did here.
								boundary_skey = sData.substring(iIdx + "boundary=".length());									
								if(boundary_skey.length() > 0)
									state = FIND_NVR_BOUNDARY;
								else
									state = RECONNECT;
							}
						}
						else if(nValue < 0)
						{
							// -1 means end of stream or a read error; a blank line (0) just keeps
							// looking.
							state = RECONNECT;
						}
					}
						break;
					case FIND_NVR_BOUNDARY:
					{
						int nValue = SocketRecvLine(is, DataLine, DataLine.length);
						if(nValue > 0)
						{
							String sData = new String(DataLine);
							if(sData.indexOf(boundary_skey) >= 0)
							{
								state = FIND_NVR_FRAME_SIZE;					
							}
						}
						else if(nValue < 0)
						{
							state = RECONNECT;
						}
					}
						break;
						
					case FIND_NVR_FRAME_SIZE:
						// Reset for each part so nothing carries over; a part without
						// Content-Length gets no body read.
						bIsVideo = false;
						bIsAudio = false; 
						ContentLength = 0;
						do
						{
							nRetSize  = SocketRecvLine(is, DataLine, DataLine.length);
							if(nRetSize > 0)
							{
								String sData = new String(DataLine);
								sData = sData.substring(0, nRetSize);
								int iIdx = 0;
								// The flags are only ever set here, so a later header line cannot
								// clear an earlier match.
								if((iIdx = sData.indexOf("Content-Type: ")) >= 0 && (sData.indexOf("image") >= 0 || sData.indexOf("video") >= 0))
									bIsVideo = true;
								else if(sData.indexOf("audio") >= 0)
									bIsAudio = true;
								
								if(sData.indexOf("SampleRate: ") >= 0)
								{
									iIdx = sData.indexOf("SampleRate: ");
									if(iIdx >= 0)
									{
										// A non-numeric value throws NumberFormatException, which
										// the outer catch handles by reconnecting.
										nSampleRate = Integer.parseInt(sData.substring(iIdx+"SampleRate: ".length()).trim());
									}
								}
								
								if((iIdx = sData.indexOf("Content-Length: ")) >= 0)
								{
									ContentLength = Integer.parseInt(sData.substring(iIdx+"Content-Length: ".length()).trim());
								}
							}
							else
							{
								// Headers end at a blank line (0) or a failed read (-1); after -1
								// the body step sees nRetSize < 0 and reconnects.
								if(ContentLength <= 0)
									state = FIND_NVR_BOUNDARY;
								else
									state = FIND_NVR_FRAME;

								break;														
							}
						}
						while(true);
						break;	
					case FIND_NVR_FRAME:
							
						// For example, a 200000-byte frame replaces the 131072-byte buffer with a
						// 200000-byte one that later frames reuse.
						if(ContentLength > iImageDataLen)
						{
							try
							{
								recvBuffer = null;
								recvBuffer= new byte[ContentLength];
								iImageDataLen = recvBuffer.length;
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}	
						
						// nRetSize still holds the result of the last header line read
						int data_offset = 0;
						data_len = ContentLength;
						// Loops because read may return fewer bytes than asked; stops when the
						// body is complete or read returns -1.
						while(data_len > 0 && nRetSize >= 0)
						{
							nRetSize = is.read(recvBuffer, data_offset, data_len);	
							data_len = 	data_len - nRetSize;
							data_offset += nRetSize;
						}	
						for(int iIndex = 0; iIndex < 5; ++iIndex)
						{
							adtsHeader[iIndex] = recvBuffer[iIndex];
						}
						
						if(nRetSize < 0)
						{
							state = RECONNECT;
							break;
						}
						
						// Only a complete, non-empty body is used; any other case goes back to
						// looking for the boundary.
						if(ContentLength > 0 && ContentLength == data_offset )
						{
							// Once set, isSPSHeader stays true for the connection, so video bodies
							// before the first SPS body are dropped and later ones are decoded.
							if(Arrays.equals(pH264Header, adtsHeader))
							{
								isSPSHeader = true;
							}
							// H.264 DECODE THE FIRST FRAME
							if(!bIsDecoderReady)
							{
								ByteBuffer nal =  H264Utils.nextNALUnit(ByteBuffer.wrap(recvBuffer));
								if(nal != null)
								{
									NALUnit nu = NALUnit.read(nal);
									
									if(nu.type.getValue() == NALU_TYPE_SEQ)
									{// if frame is NALU_TYPE_SEQ  (Info)
										SeqParameterSet pSps    = SeqParameterSet.read(nal);
										// Dimensions come from macroblock counts, e.g.
										// pic_width_in_mbs_minus1 = 79 and
										// pic_height_in_map_units_minus1 = 44 give 80*16 = 1280 by
										// 45*16 = 720.
										outputWidth  = ((pSps.pic_width_in_mbs_minus1+1)<<4);
										outputHeight = ((pSps.pic_height_in_map_units_minus1+1)<<4);
										if(outputWidth == 0 || outputHeight == 0)
										{
											state = RECONNECT;
											// continue skips to the next loop pass, where the
											// RECONNECT state closes the socket.
											continue;
										}
									}													
								}	

								// The size fields are not reset on reconnect, so a new decoder may
								// be created from the previous size before a new SPS arrives.
								if(outputWidth > 0 && outputHeight > 0)
								{
									bIsDecoderReady = true;
									mDecoder.createDecoder(outputWidth, outputHeight);
									bIsStarted = true;
								
									Thread.sleep(1200);
									bIsWaitingForSPSHeader = true; 
								}
							}

							if(bIsVideo && isSPSHeader && bIsDecoderReady )
							{												
								if(!m_running) break;
								
								if(bIsWaitingForSPSHeader)
								{
									int tryTimes = 0;
									boolean bufferFilled = false;
									
									// The first body is fed to the decoder up to 10000 times until
									// doDecode returns true; the handler is notified either way.
									while(tryTimes < 10000)
									{
										tryTimes++;
										
										bufferFilled = mDecoder.doDecode(recvBuffer, data_offset);
										
										if(bufferFilled)
										{
											break;
										}
									}
									
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
											
									bIsWaitingForSPSHeader = false;
								}
								else
								{
									mDecoder.doDecode(recvBuffer, data_offset);
								}
								
								if(isRecording)
								{
									if(haveIFrame)
									{
										writeToH264File(recvBuffer, data_offset);
									}
									else
									{
										// Tests the body with jcodec's idrSlice; the first body
										// that passes starts the file.
										if(H264Utils.idrSlice(ByteBuffer.wrap(recvBuffer)))
										{
											writeToH264File(recvBuffer, data_offset);
											haveIFrame = true;
										}
									}
								}
							}
							// Write AAC or G711 AUDIO
							else if(bIsAudio)
							{
								if(m_running)
								{
									byte[] audio = new byte[ContentLength];									
									System.arraycopy(recvBuffer, 0, audio, 0, ContentLength);
									
									if(bIsAAC==false)
									{
										// Looks for an ADTS sync word: byte 0xFF (-1 as a Java
										// byte) followed by a byte with its top four bits set,
										// e.g. FF F1. bIsAAC is not reset on reconnect, so once
										// found the scan stops.
										for (int ADTSOffset =0; ADTSOffset< audio.length - 1; ADTSOffset++)
										{								
											if (audio[ADTSOffset]==-1 && ( (audio[ADTSOffset+1]&0xf0)==0xf0 ))
											{
												bIsAAC = true;
												break;
											}
										}
									}

									if(bIsAAC)
									{
										if(audio_track == null)
										{
											// The AAC track is stereo at twice the reported rate,
											// e.g. 8000 gives 16000 Hz, with a buffer twice the
											// platform minimum.
											int audio_track_size = nSampleRate*2;
											audio_track_size= AudioTrack.getMinBufferSize(audio_track_size, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
											AudioFormat.ENCODING_PCM_16BIT );

											audio_track = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate*2, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
											AudioFormat.ENCODING_PCM_16BIT,audio_track_size * 2, AudioTrack.MODE_STREAM);
											audio_track.setStereoVolume(3.0f, 3.0f);	
											audio_track.play();
											
											Log.i("TAG", "004 AAC audio_track_size:" + audio_track_size);
										}	
										if(aac_decoder == null)
										{
											aac_decoder = new nativefaadAudio();
											// A negative result drops the decoder and clears
											// bIsAAC, so this body is not played and the next body
											// is scanned again.
											int iOffset = aac_decoder.nativeAACInit(audio, audio.length);
											if(iOffset < 0)
											{
												aac_decoder.nativeAACClose();
												aac_decoder = null;
												bIsAAC = false;
											}
										}
										
										if(aac_decoder != null)
										{
											byte[] OutputBuffer = aac_decoder.nativeAACDecode(audio, audio.length);
											
											if(OutputBuffer!=null && OutputBuffer.length>0)
											{
												audio_track.write(OutputBuffer,0,OutputBuffer.length);
											}		
										}
									}
									else
									{
										if(audiodecoder == null)
											audiodecoder = new G711UCodec();
										
										if(audio_track == null)
										{
											int audio_track_size = nSampleRate;
											audio_track_size= AudioTrack.getMinBufferSize(audio_track_size, AudioFormat.CHANNEL_CONFIGURATION_MONO,
											AudioFormat.ENCODING_PCM_16BIT );

											audio_track = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,													
											AudioFormat.ENCODING_PCM_16BIT,audio_track_size * 2, AudioTrack.MODE_STREAM);
											audio_track.setStereoVolume(3.0f, 3.0f);	
											audio_track.play();
											
											Log.i("TAG", "004 G711 audio_track_size:" + audio_track_size);
										}
										
										if(audiodecoder != null)
										{
											// G.711 gives one 16-bit sample per input byte, e.g. a
											// 320-byte body gives 320 samples, 40 ms at 8000 Hz.
											short[] 	OutputBuffer = new short[audio.length];
											audiodecoder.decode( OutputBuffer,audio, audio.length,0);
											
											audio_track.write( OutputBuffer,0,OutputBuffer.length);
										}
									}
								}											
							}														
						}
						
						state = FIND_NVR_BOUNDARY;	
						break;

						
					case RECONNECT:
					default:
						// With the socket null, the next pass after this two-second pause
						// reconnects and resets the parser state.
						CloseConnection();
						try
						{
							Thread.sleep(2000);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				CloseConnection();
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception ex1)
				{
					ex1.printStackTrace();
				}
			}
		}
		
		if(mDecoder != null)
		{
			mDecoder.release();
			mDecoder = null;
		}
		
		CloseConnection();
		
		if(audio_track != null)
		{
			audio_track.flush();
			audio_track.stop();
			audio_track.release();
		}
		
		if(aac_decoder != null)
			aac_decoder.nativeAACClose();

	}
	

	
	/**
	 * Type 1 requests /videocif plus the channel, type 0 requests /video plus the channel, and any
	 * other type leaves the text empty. The result is always 500 bytes, the request followed by
	 * zero padding; a longer request makes arraycopy throw.
	 */
	public static byte[] InitRequest_DASHCAM(int iCh, String sServerIP, String sAccPass, int iRequestType)
	{
		String sCommand = "";
		if(iRequestType == 1)
		{
			sCommand = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /videocif", iCh, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ",sAccPass,"\r\n",
					"User-Agent: DemoCamClient for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ",sServerIP,"\r\n",
					"Connection: close\r\n",
					"\r\n");
		}
		else if(iRequestType == 0)
		{
			sCommand = String.format("%s%d%s%s%s%s%s%s%s%s%s%s%s%s",
					"GET /video", iCh, ".m4v?t=1341462333 HTTP/1.1\r\n",
					"Authorization: Basic ",sAccPass,"\r\n",
					"User-Agent: DemoCamClient for Android\r\n",
					"Accept: */*\r\n",
					"Range: bytes=0-\r\n",
					"Host: ",sServerIP,"\r\n",
					"Connection: close\r\n",
					"\r\n");
		}

		byte []pReq = new byte[500];
		int iIdx = 0;
		
		for(iIdx = 0; iIdx < 500; ++iIdx)
		{
			pReq[iIdx] = 0x00;
		}
		byte []buffer = sCommand.getBytes();
		System.arraycopy(buffer, 0, pReq, 0, buffer.length);
		
		return pReq;
	}
	

	/**
	 * Zero-fills pBuf, then returns the line length without CR/LF: 0 for a blank line, -1 at end
	 * of stream or on an exception, and nBufLen if no LF arrives first. For example, "ab\r\n"
	 * returns 2 with pBuf holding a, b, 0.
	 */
	private int SocketRecvLine(InputStream in, byte[] pBuf, int nBufLen)
	{
		int nValue = 0;
		int nRet = -1;
		
		for(nValue = 0; nValue < nBufLen; ++nValue)
		{
			pBuf[nValue] = 0x00;
		}
		
		try
		{
			nValue = 0;
			while(nValue < nBufLen)
			{
				// One byte per read, so nothing past the line is taken from the stream; frame
				// bodies are read straight from it afterwards.
				nRet =in.read(pBuf, nValue, 1); 
				if(nRet <= 0)
				{
					nValue = -1;
					break;
				}
				
				// A CR never advances nValue, so the next byte overwrites it; the LF that ends the
				// line is replaced by 0.
				if(pBuf[nValue] == 0x0A)
				{
					pBuf[nValue] = 0x00;
					break;
				}
				else if(pBuf[nValue] != 0x0D)
				{						
					nValue++;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			nValue = -1;
		}

		return nValue;
	}

	/**
	 * Opens a raw file in Ventra/videos on external storage named
	 * <yyyy-MM-dd_HH-mm-ss>_ch<channel+1><_L or _PB>.h264 and returns whether it is open. If a
	 * file is already open, that file is kept and true is returned.
	 */
	public boolean startRecordingToFile() {
		boolean create = false;
		try{
			//Create folder
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/Ventra/videos";

			File f = new File(filePath);
			
			if(!f.exists())
			{
				f.mkdirs();
				Log.d("TAG","");
			}
			
			Calendar now = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			
    		//Create file
    		String sTag = sPlaybackID.equals("") ? "_L" : "_PB";
    		String fileName = String.format("%s_ch%d%s.h264", sdf.format(now.getTime()), (iChannel+1), sTag);
    		f = new File(f, fileName);
    		
    		// Formats the same time value again, so the base name equals the file name without
    		// .h264.
    		createH264File(String.format("%s_ch%d%s", sdf.format(now.getTime()), (iChannel+1), sTag), f);
    		
			isRecording = fos != null;
			
			create = isRecording;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return create;
	}
	
	/**
	 * Converts the raw file to an MP4 with the same base name and deletes the raw file;
	 * isRecording is cleared even if the conversion fails.
	 */
	public void stopRecordingToFile() {
				
		try
		{
			saveToMP4(h264FileName + ".h264", h264FileName + ".mp4");
			
			haveIFrame = false;
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/Ventra/videos";

			File f = new File(filePath);
    		//Delete raw H264 file
    		File file = new File(f, h264FileName + ".h264");
    		file.delete();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		isRecording = false;
		
		haveIFrame = false;
	}

	public boolean isRecording() {
		return isRecording;		
	}
	
	/**
	 * Does nothing while a file is open; if opening fails, fos stays null and startRecordingToFile
	 * returns false.
	 */
	private void createH264File(String FileName, File f)
	{
		if(fos == null)
		{
			h264FileName = FileName;
			
			Log.i("TAG", "Create H264 File:" + h264FileName + ".h264" );
			try
			{
				if(fos != null)
				{
					fos.close();
					fos = null;
				}
				
    		    fos = new FileOutputStream(f);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * Closing under this object's monitor lets any write in progress finish first; later writes
	 * see fos null and are skipped. Conversion errors are logged, not thrown.
	 */
	private void saveToMP4(String H264FileName, String Mp4FileName)
	{
		try
		{
			synchronized(this)
			{
				if(fos != null)
				{
					fos.flush();
					fos.close();
					fos = null;
				}
			}
			
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/Ventra/videos";
			File f = new File(filePath);
    		File h264File = new File(f, H264FileName); //create file object
    		File mp4File = new File(f, Mp4FileName); //create file object
    		
    		if(h264File.exists())
    		{
    			h264ToMp4(h264File, mp4File);
    			
    			h264File.delete();
    			
    			Log.i("TAG", "saveToMP4 Success!!");
    		}
    		else
    		{
    			Log.i("TAG", "saveToMP4 filename:" +H264FileName +" Not Found!!");
    		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("TAG", "saveToMP4:" +ex.getMessage() );
		}
	}

	/**
	 * mp4parser reads the Annex B stream into a one-track movie, and DefaultMp4Builder writes it
	 * through the output file's channel.
	 */
	static void h264ToMp4(File h264File, File mp4File) throws java.io.IOException
	{
		FileDataSourceImpl fileImpl = new FileDataSourceImpl(h264File);
		H264TrackImpl h264Track = new H264TrackImpl(fileImpl);
		Movie movie = new Movie();
		movie.addTrack(h264Track);
		Container out = new DefaultMp4Builder().build(movie);

		FileOutputStream fos1 = new    FileOutputStream(mp4File);
		out.writeContainer(fos1.getChannel());
		fos1.close();
		fileImpl.close();
	}

	/**
	 * Flushes after every frame; a failed write is logged and that frame is not written.
	 */
	private synchronized void writeToH264File(byte[] aStream, int nLength)
	{
		try
		{
			if(fos != null)
			{
	            fos.write(aStream, 0, nLength);
	            fos.flush();

			}          
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e("TAG", "writeToH264File:" + ex.getMessage());
		}
	}



}
