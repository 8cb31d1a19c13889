/*
 * Keeps one TCP connection to a chat server alive, sends outgoing messages over it, and turns
 * incoming frames into stored messages and notifications. The constructor resolves the server
 * address on a background thread. Once an address is found, its handler stores it and starts both
 * a delayed timer loop and a receive loop. The timer loop sends a packet built from
 * HttpServer.soketState2 when the socket is missing or stale, and one built from soketState5
 * otherwise. Outgoing chat bytes arrive by broadcast and go through SendSocketToServer. All loops
 * share the single socketClass field, and each uses a thread field as a busy marker that its
 * Handler clears when the worker reports back.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class SocketDoingClass {
    public static final String ACTION = "com.immortal.SocketDoingClass";
    /**
     * Time in milliseconds of the last complete frame read. It stays 0 until the first frame
     * arrives, which keeps the staleness check in the timer loop from firing before anything has
     * been received.
     */
    private long timeNow;
    private Socket socketClass = null;
    private String soketUrl = "";
    /**
     * Delays in milliseconds between timer checks: 3000 while logged out or reconnecting, and
     * 10000 after a routine send on a live connection.
     */
    private int smallTime = 3000;
    private int longlTime = 10000;
    /**
     * Each thread field is non-null while its worker runs and is cleared by that worker's Handler,
     * so a second send is deferred rather than overlapping.
     */
    private Thread receviedThread = null;
    private Thread heartdThread = null;
    private Thread sendThread = null;

    //公共全局获取的信息
    private Context socketContext;


    /**
     * Must run on a thread with a Looper, such as the main thread, because the no-argument
     * Handlers created from here bind to the calling thread's Looper.
     */
    public SocketDoingClass(Context context) {
        this.socketContext = context;
        parseHostGetIPAddress();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SocketDoingClass.ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a dynamically registered receiver must state whether it is exported;
            // marking it not exported keeps other apps from sending it ACTION.
            context.registerReceiver(SocketReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(SocketReceiver, intentFilter);
        }
    }

    private BroadcastReceiver SocketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bytes to send come in the socketData extra. onReceive runs on the main thread, which
            // gives SendSocketToServer the Looper its Handler needs.
            byte[] socketData = intent.getByteArrayExtra("socketData");
            SendSocketToServer(socketData);
        }
    };

    //定时发送心跳或登录数据
    private void startSocketTask(int time) {
        // Each run reschedules itself, so one call keeps the loop going. The accountlogn
        // preference equal to "0" means not logged in and only schedules a recheck in 3 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String cnDeng = SharedPClass.getParam("accountlogn",socketContext);
                if(cnDeng.equals("0")){
                    //未登录,稍后再检查
                    startSocketTask(smallTime);
                }else {
                    if(socketClass != null && socketClass.isConnected()) {
                        //这个是检测里面的最后一次时间-------这个判断是这个时间大于25超过25就大于
                        if((System.currentTimeMillis() - timeNow)/1000 > 25 && timeNow >0){
                            closeSocket();
                            byte[] checkByte = SocketDataOperateClass.initManageByte(HttpServer.soketState2,socketContext);
                            LognAndJump(checkByte);
                            startSocketTask(smallTime);
                        }else {
                            byte[] checkByte = SocketDataOperateClass.initManageByte(HttpServer.soketState5,socketContext);
                            LognAndJump(checkByte);
                            startSocketTask(longlTime);
                        }
                    }else{
                        // No open socket: LognAndJump creates one before writing the soketState2
                        // packet, and the check repeats in 3 seconds.
                        byte[] checkByte = SocketDataOperateClass.initManageByte(HttpServer.soketState2,socketContext);
                        LognAndJump(checkByte);
                        startSocketTask(smallTime);
                    }
                }
            }
        }, time);
    }


    /** Closes the connection before dropping it, so a read waiting on it ends too. */
    private void closeSocket() {
        try {
            if (socketClass != null)
                socketClass.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socketClass = null;
    }

    private void LognAndJump(final byte[] talkData) {
        // Runs on the calling thread's Looper and only clears heartdThread once the write has
        // finished or failed; the outcome is not reported anywhere.
        final Handler talkTiaoHandle = new Handler() {
            public void handleMessage(Message msg) {
                if (heartdThread != null) {
                    Thread tempHeart = heartdThread;
                    heartdThread = null;
                    if (tempHeart != null)
                        tempHeart.interrupt();
                }
            }
        };

        heartdThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = talkTiaoHandle.obtainMessage();
                msg.what = 0;
                try {
                    // Reuses the shared socket while it is open. A null or closed one is replaced,
                    // which is how the timer loop reconnects after closeSocket.
                    if (socketClass == null || socketClass.isClosed()) {
                        socketClass = new Socket(soketUrl, HttpServer.soketPort);
                    }
                    OutputStream socketout = socketClass.getOutputStream();
                    socketout.write(talkData);
                    socketout.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally so the Handler hears back after a success and after an
                    // IOException alike.
                    talkTiaoHandle.sendMessage(msg);
                }
            }
        });
        //启动线程
        heartdThread.start();
    }

    //-----------------------------------------------------------------------------------发送数据

    public void SendSocketToServer(final byte[] talkData) {
        //发送完成后通知是否成功
        final Handler talkTiaoHandle = new Handler() {
            public void handleMessage(Message msg) {
                if (sendThread != null) {
                    Thread tempthread = sendThread;
                    sendThread = null;
                    if (tempthread != null)
                        tempthread.interrupt();
                }
                // A what value of 1 means the bytes were written. The same talkData is broadcast
                // to both chat screens by changing the action on one Intent between sends.
                if (msg.what == 1) {
                    Intent ii = new Intent();
                    ii.putExtra("talkData", talkData);
                    socketContext.sendBroadcast(ii.setAction("com.immortal.TalkIndexListActivity"));
                    socketContext.sendBroadcast(ii.setAction("com.immortal.TalkToActivity"));
                } else if (msg.what == 0) {
                    // A what value of 0 covers a missing, closed or shut-down socket and a failed
                    // write. Closing here leaves socketClass null, so the next timer check
                    // reconnects.
                    closeSocket();
                    System.out.printf("连接不上,发送失败,应该保存并标识");
                    Toast.makeText(socketContext, "您当前的消息未能发送成功,可能是网络或其他问题,请退出检查网络或重新登录发送", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Only one send runs at a time: while a send thread is alive, this message is retried
        // every 500 ms until the field is cleared.
        if (sendThread != null) {
            //正在发送,稍后再发这一条
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendSocketToServer(talkData);
                }
            }, 500);
            return;
        }

        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = talkTiaoHandle.obtainMessage();
                msg.what = 0;
                try {
                    // Sending goes ahead only on a socket that is open, connected and not shut
                    // down in either direction; otherwise msg stays 0 and the user sees the
                    // failure toast.
                    if (socketClass != null && !socketClass.equals(null) && !socketClass.isClosed() && socketClass.isConnected() && !socketClass.isInputShutdown() && !socketClass.isOutputShutdown()) {
                        try {
                            //发送紧急数据检测连接是否可用
                            socketClass.sendUrgentData(0xFF);
                            OutputStream socketout = socketClass.getOutputStream();
                            socketout.write(talkData);
                            socketout.flush();
                            msg.what = 1;
                        } catch (IOException e) {
                            // A failed probe or write closes the socket. msg.what is still 0, so
                            // the Handler reports failure.
                            socketClass.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    talkTiaoHandle.sendMessage(msg);
                }
            }
        });
        sendThread.start();
    }

    //--------------------------------------------------------------------------通过接收管道传递过来的信息--------------
    public void ServerReceviedByTcp() {
        // Clearing receviedThread and posting a new call 500 ms later turns each single read into
        // a polling loop. It restarts after every outcome, including no socket and no data.
        final Handler talkTiaoHandle = new Handler() {
            public void handleMessage(Message msg) {
                if (receviedThread != null) {
                    Thread tempt = receviedThread;
                    receviedThread = null;
                    if (tempt != null)
                        tempt.interrupt();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ServerReceviedByTcp();
                        }
                    }, 500);
                }
            }
        };
        receviedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = talkTiaoHandle.obtainMessage();
                msg.what = 0;
                try {
                    if (socketClass != null && socketClass.isConnected()) {
                        InputStream sockein = socketClass.getInputStream();
                        // One frame a pass: its head, then the rest by the length it declares
                        // (bytes 4 to 7), however many reads it comes in; what follows waits.
                        byte[] buftemp = new byte[8];
                        int availableBytes = sockein.available();
                        // Returning here still runs finally, so an idle socket is polled again in
                        // 500 ms instead of blocking on the header read.
                        if (availableBytes == 0) return;
                        DataInputStream datain = new DataInputStream(sockein);
                        datain.readFully(buftemp);
                        if (buftemp[0] == (byte) 0xEC && buftemp[1] == (byte) 0x2F && buftemp[2] == (byte) 0x8D && buftemp[3] == (byte) 0xB7) {
                            // Resizes the buffer to the declared total length, never below 8. A
                            // head declaring 40 grows the buffer to 40, and readFully then reads
                            // 32 more bytes; a length of 8 or less reads nothing more.
                            buftemp = Arrays.copyOf(buftemp, Math.max(8, SocketDataOperateClass.checkByteArray(buftemp[4], buftemp[5], buftemp[6], buftemp[7])));
                            datain.readFully(buftemp, 8, buftemp.length - 8);
                            // Any complete frame with the marker counts as activity for the
                            // 25-second staleness check in startSocketTask.
                            timeNow = System.currentTimeMillis();
                            OperationSocketByte(buftemp);
                            msg.obj = buftemp;
                            msg.what = 1;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    talkTiaoHandle.sendMessage(msg);
                }
            }
        });
        receviedThread.start();
    }


    //TODO-------------------------------------------------------------------------解析后台来的数据,这里做出处理--------
    //可能粘在一起,第二个从哪里开始数而不是 0
    private void OperationSocketByte(byte[] bxresult) {
        // Walks frames laid end to end in one buffer, each starting with the same four-byte marker
        // and a length in bytes 4 to 7. A mismatched marker stops the walk.
        int startIndex = 0;
        for (int j = 0; j < bxresult.length; j++) {
            Byte a1 = bxresult[startIndex + 0];
            Byte a2 = bxresult[startIndex + 1];
            Byte a3 = bxresult[startIndex + 2];
            Byte a4 = bxresult[startIndex + 3];
            Byte b1 = bxresult[startIndex + 4];
            Byte b2 = bxresult[startIndex + 5];
            Byte b3 = bxresult[startIndex + 6];
            Byte b4 = bxresult[startIndex + 7];
            if (a1 == (byte) 0xEC && a2 == (byte) 0x2F && a3 == (byte) 0x8D && a4 == (byte) 0xB7) {
                int tLength = SocketDataOperateClass.checkByteArray(b1, b2, b3, b4);
                // Frames of 25 bytes or less are stepped over without being used. Larger ones are
                // cut out, announced with a sound when the soundState setting is "1", and stored.
                if (tLength > 25) {
                    byte[] twill = SocketDataOperateClass.cutArrayFromIndex(bxresult, startIndex, startIndex + tLength);
                    if (twill != null) {
                        if (SaveTalkDataClass.getInstance().getParamFromKey(SoundPlayerClass.soundState, socketContext).equals("1")) {
                            SoundPlayerClass.playSoundFromId(R.raw.notify, socketContext);
                        }
                        saveSocketDataForMain(twill);
                    }
                }
                startIndex = startIndex + tLength;
                // Continues only while a whole 8-byte head fits past startIndex. For a 40-byte
                // buffer holding one 40-byte frame, 40 + 7 < 40 is false, so the walk ends. j caps
                // the number of passes at the buffer length.
                if (startIndex + 7 <  bxresult.length) {
                    continue;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
    }

    //保存接收下来的数据,并弹出提示框
    private void saveSocketDataForMain(byte[] temp){
        try {
            // TalkDataClass parses the frame. Its talkId and text are stored through two calls, a
            // notification shows showName and showTalkText, and both chat screens are told to
            // refresh with an Intent that carries no extras.
            TalkDataClass dc = new TalkDataClass(temp,socketContext);
            SaveTalkDataClass.getInstance().putSocketParamListArray(dc.talkId,dc.talkTextData,socketContext);
            SaveTalkDataClass.getInstance().putSocketParamArray(dc.talkId,dc.talkTextData,socketContext);
            NotificationHelper.showNotificationView(dc.showName,dc.showTalkText,socketContext);
            Intent ii = new Intent();
            socketContext.sendBroadcast(ii.setAction("com.immortal.TalkIndexListActivity"));
            socketContext.sendBroadcast(ii.setAction("com.immortal.TalkToActivity"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    //获取ip地址,请求网络得到字符串,拿到IP直接做连接后续的操作
    private void parseHostGetIPAddress() {
        // On success, stores the first resolved address and starts both loops; on failure, calls
        // itself again, which starts a fresh lookup thread.
        final Handler talkTiaoHandle = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    soketUrl = msg.obj.toString();
                    startSocketTask(smallTime);
                    ServerReceviedByTcp();
                } else {
                    parseHostGetIPAddress();
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = talkTiaoHandle.obtainMessage();
                msg.what = 0;
                try {
                    // The host name comes from the immortal.chat.host system property, falling
                    // back to the given default; only the first resolved address is used.
                    InetAddress[] addresses = InetAddress.getAllByName(System.getProperty("immortal.chat.host", "127.0.0.1"));
                    String[] addressesStrArray = null;
                    if (addresses != null && addresses.length > 0) {
                        addressesStrArray = new String[addresses.length];
                        for (int i = 0; i < addresses.length; i++)
                            addressesStrArray[i] = addresses[i].getHostAddress();
                    }
                    if (addressesStrArray != null) {
                        msg.obj = addressesStrArray[0];
                        msg.what = 1;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // A failed lookup waits 3 seconds before reporting, so retries run about every
                    // 3 seconds rather than back to back.
                    if (msg.what == 0) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    talkTiaoHandle.sendMessage(msg);
                }
            }
        }).start();
    }
}
