/*
 * Started service that polls the server for new messages on its own thread and posts one
 * notification per message. onCreate sets up a shared Notification template and starts
 * MsgPullThread. The thread sleeps, calls getServerMessage to fetch messages newer than the stored
 * pull time, builds an intent per message type, notifies, and saves the server's time as the next
 * starting point. The loop runs while isMessagePush is true, and onDestroy clears it.
 */
package cn.zendalin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.zendalin.R;
import cn.zendalin.activity.CarDetailNewActivity;
import cn.zendalin.activity.MsgPullActivity;
import cn.zendalin.manager.CarDataMgr;
import cn.zendalin.model.MsgPullEntity;
import cn.zendalin.model.MsgPullResultList;
import cn.zendalin.util.ConfigHelper;

public class MsgPullService extends Service
{
	
	private int msgType;
	private MsgPullThread msgPullThread = null;	
	private Intent msgIntent = null;
	private PendingIntent msgPendingIntent = null;
	/**
	 * Used both as the notification ID and the PendingIntent request code, and raised after each
	 * message so notifications and their intents do not replace one another.
	 */
	private int msgNotificationID = 1000;	
	private Notification msgNotification = null;
	private NotificationManager msgNotificatioManager = null;
	
	private MsgPullResultList<MsgPullEntity> carMsgPullList;
	ConfigHelper ch = null;
	boolean isMessagePush = true;

	public IBinder onBind(Intent intent) 
	{
		// A client is binding to the service with bindService()
		
		return null;
	}
	
	@Override
	public void onCreate()
	{
		// The service is being created
		super.onCreate();

		
		this.msgNotification = new Notification();
		this.msgNotification.icon = R.drawable.ic_launcher;
		this.msgNotification.tickerText = getString(R.string.msg_pull_title);
		this.msgNotification.defaults = Notification.DEFAULT_SOUND;
		this.msgNotification.flags = Notification.FLAG_AUTO_CANCEL;		

		this.msgNotificatioManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);	

		// new message thread
		this.msgPullThread = new MsgPullThread();
		this.msgPullThread.start();
		
		ch=ConfigHelper.getInstance(getApplicationContext());
		
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("xxx", "onStartCommand");
		isMessagePush = true;
		
		return super.onStartCommand(intent, flags, startId);		
	}
	
	// thread for new message
	class MsgPullThread extends Thread
	{
		@Override
		public void run()
		{
			while (MsgPullService.this.isMessagePush)
			{
				try
				{
					// Sleeps 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes, before every
					// pull, including the first one after onCreate.
					Thread.sleep(1000 * 60 * 30);
					Log.e("xxxxxx", "msg pull thread run!!!");
					// A failed fetch rethrows into the catch blocks below, so the loop keeps
					// running and tries again after the next sleep.
					int cnt= getServerMessage();
					
						 if(carMsgPullList!=null)
					   		 {
					   			 for(int i=0;i<cnt;i++)
					   			 {
					   			 // type 1 opens the car detail page, type 2 opens MsgPullActivity
					   				 msgType=carMsgPullList.infoList.get(i).getType();
					   				 if(msgType==1)
					   				 {
					   					 msgIntent=new Intent();
					 				   	 msgIntent.putExtra("id", carMsgPullList.infoList.get(i).getCar_info_id());
					 				   	 msgIntent.setClass(MsgPullService.this, CarDetailNewActivity.class);
					 				   	 msgPendingIntent = PendingIntent.getActivity(MsgPullService.this, msgNotificationID,msgIntent,0);
					   				 }
					   				 else if(msgType==2)
					   				 {
					   					 msgIntent=new Intent(MsgPullService.this, MsgPullActivity.class);									 
				   				    	 // Type 2 sends the title and the serializable car entity
				   				    	 // data as extras for MsgPullActivity.
				   				    	 Bundle data = new Bundle();
				   				    	 data.putString("title", carMsgPullList.infoList.get(i).getTitle());
				   				    	 data.putSerializable("datalist", carMsgPullList.infoList.get(i).getCar_info_entity());
				   				    	 msgIntent.putExtras(data);
				   				    	 msgPendingIntent = PendingIntent.getActivity(MsgPullService.this, msgNotificationID,msgIntent,0);
				   				    	 
					   				 }
					   				 
					   				
			 				   		msgNotification.setLatestEventInfo(MsgPullService.this, msgNotification.tickerText, 
			 				   			 							carMsgPullList.infoList.get(i).getDescription(), msgPendingIntent);
			 				   		msgNotificatioManager.notify(msgNotificationID, msgNotification);		
			 				   		msgNotificationID++;
					   			 }
					   			 // The next fetch passes this stored server time instead of the
					   			 // older one.
					   			 ch.saveLongKey(ch.CONFIG_KEY_CAR_MSG_PULL_TIME, carMsgPullList.time);
					   		 }
					
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	
		public int getServerMessage() throws Exception{		
			try {				
				// A missing stored time loads as 0, and that is what the first request sends.
				long time=ch.loadLongKey(ch.CONFIG_KEY_CAR_MSG_PULL_TIME, 0);				
				carMsgPullList=CarDataMgr.getInstance().getCarMsgPull(time);				
			} catch (Exception e) {				
				e.printStackTrace();
				throw e;
			}
			// The count drives the notification loop, which reads that many entries from infoList.
			return carMsgPullList.infoList.size();
		}
	
		@Override
		public void onDestroy()
		{
			// The pull thread checks this flag only between passes, so it stops after the sleep
			// and pull in progress have finished.
			isMessagePush = false;		
			super.onDestroy();
		}
			

}
