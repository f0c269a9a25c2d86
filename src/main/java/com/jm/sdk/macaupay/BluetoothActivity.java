/*
 * Shows Bluetooth devices whose names contain M368 or M188 but not LE, and returns the tapped
 * device's address to the calling activity with result code 1000 under the extra
 * blueTootchAddress. onCreate first lists matching bonded devices, and starts discovery through
 * doScanBTPos only when none are bonded or none match. The discovery receiver collects found
 * devices into lstDevScanned and rebuilds the list adapter on each find. Tapping an item stops
 * discovery, reads ADDRESS from that row's map and finishes. mAdapter, recvBTScan and
 * lstDevScanned are shared by scanning, its receiver and stopping.
 */
package com.jm.sdk.macaupay;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnelin.msfpos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothActivity extends BaseActivity {
	/**
	 * Set lazily in doScanBTPos and set back to null by StopScanBTPos, so the next scan fetches
	 * the default adapter again.
	 */
	private BluetoothAdapter mAdapter;
	private ListView bluetoothListView;
	private String[] ratess = null;
	private String[] ratesDesc = null;
	
	private BlueToot blueTooth;
	private String blueTootchAddress;
	private String rate;
	/**
	 * Becomes true once a bonded device passes the name filter; if it stays false, onCreate falls
	 * back to discovery.
	 */
	private Boolean blutooth=false;
private MyListViewAdapter m_Adapter;
	
	/**
	 * Receiver for the current discovery. doScanBTPos unregisters an older one before replacing
	 * it, and onStopScanBTPos unregisters it and sets it to null.
	 */
	private BroadcastReceiver recvBTScan = null;	
	/**
	 * Devices found during discovery, kept unique by address and cleared at the start of each
	 * scan.
	 */
	private List<BluetoothDevice>   lstDevScanned; 
	private List<Dialog> dialogs = new ArrayList<Dialog>();
	
	/**
	 * Stops discovery when it receives a message whose what is 10024; all other messages are
	 * ignored.
	 */
	Handler hdStopScan = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==10024) {
				
				StopScanBTPos();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acct_info);
		bluetoothListView=(ListView) findViewById(R.string.client_result_recharge_trade_amount);
		
		
		BluetoothAdapter  btAdapter= BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			  System.out.println("本机有蓝牙设备！");
			    //获取已经配对的设备列表
			    Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
			     
			    List<Map<String,?>> data = new ArrayList<Map<String,?>>();
			    // Bonded devices that all fail the name filter still lead to discovery, through
			    // the blutooth flag checked after the loop.
			    if(devices.size() > 0) {
			        for(Iterator<BluetoothDevice> it = devices.iterator(); it.hasNext();) {
			        	
			            BluetoothDevice device = it.next();
			            System.out.println("---------------->>>>>>"+device.getName()+device.getAddress());//打印已经配对的蓝牙设备名和地址
			            // Devices without a name are skipped. The empty-string comparison is made
			            // on the literal, so a null name reaches the null test without throwing.
			            if ("".equals(device.getName())||device.getName()==null) {
							continue;
						}
			           else if (device.getName().contains("M368")||device.getName().contains("M188")) {
			        	    // A name matching a model is still dropped if it contains LE, so a
			        	    // name containing both M188 and LE is not listed.
			        	    if (!device.getName().contains("LE")) {
			        	    	blutooth=true;
			        	    	 Map<String,Object> itm= new HashMap<String,Object>();
								  // Bonded rows show the name followed by the address in
								  // parentheses, while scanned rows show the name only.
								  itm.put("TITLE",device.getName()+"("+device.getAddress()+")");    				 	
				 				  itm.put("ADDRESS",device.getAddress());
				 	    		  data.add(itm); 
		                          // The adapter is rebuilt after each match over the same data
		                          // list, so it holds every row collected so far.
		                          m_Adapter  = new MyListViewAdapter(this,data);
				                  bluetoothListView.setAdapter(m_Adapter);
					 				   
								}
			        	     
						}
			        }
			        if (!blutooth) {
			        	System.out.println("------>"+blutooth);
			        	doScanBTPos();
			        }
			       
			    }else{
			        System.out.println("还没有已配对的远程蓝牙设备！");
			       doScanBTPos();
			    }
			} else {
			    System.out.println("本机没有蓝牙设备！");
			    
			}
		
		bluetoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The address must be read from the row before it goes into the result intent; the
				// caller receives it with result code 1000.
				onBTPosSelected(BluetoothActivity.this, view, position);
				Intent it = new Intent();
				it.putExtra("blueTootchAddress", blueTootchAddress);
				setResult(1000, it);
				finish();
			}
		}); 
	}
	
	/**
	 * Stops discovery and stores the ADDRESS of the row at position. It reads from m_Adapter, so
	 * position has to index the adapter currently set on the list.
	 */
	private void onBTPosSelected(Activity activity, View view, int position) {
		StopScanBTPos();
		
		Map<String,String> m_Map = 
			(Map<String,String>)m_Adapter.getItem(position);
		blueTootchAddress	=	m_Map.get("ADDRESS");
	}
	
	/**
	 * Starts a fresh discovery by clearing earlier results. If Bluetooth is off, this call only
	 * asks the user to enable it and returns without scanning.
	 */
	private void doScanBTPos() {
		
		if (lstDevScanned == null) {
			lstDevScanned = new ArrayList<BluetoothDevice>();
		}
		lstDevScanned.clear();
		
		if (mAdapter == null) {
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		
		if (!mAdapter.isEnabled()) {
			Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE) ;
			startActivity(enabler);
			return;
		}
		
		// An earlier receiver is unregistered first, so two receivers never add to the same list.
		if(recvBTScan!=null){
			unregisterReceiver(recvBTScan);
		}
		recvBTScan	=	new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					boolean isFound = false; 
					// A linear search by address keeps each device once, since ACTION_FOUND can
					// report the same device more than once.
					for (BluetoothDevice dev : lstDevScanned) {
						if (dev.getAddress().equals(device.getAddress())) {
							isFound = true;
							break;
						}
					}
					if (!isFound) {
						lstDevScanned.add(device);
						}
					
					// The list is rebuilt on every found broadcast, including duplicates.
					refreshAdapter();
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					// When discovery ends, the receiver is only unregistered; the listed rows
					// stay.
					onStopScanBTPos();
				}
			}
		};
		final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(recvBTScan, filter);
		mAdapter.startDiscovery();
	}
	
	/**
	 * Calls dismissLoadingDialog and cancels discovery. It sets mAdapter to null so doScanBTPos
	 * fetches the adapter again, and leaves unregistering the receiver to onStopScanBTPos.
	 */
	private void StopScanBTPos() {
		dismissLoadingDialog();
		if (mAdapter != null) {
			mAdapter.cancelDiscovery();
			mAdapter = null;
		}
	
	}

	private void onStopScanBTPos() {
		unregisterReceiver(recvBTScan);
		recvBTScan	=	null;
	}
	private void refreshAdapter() {
		List<Map<String,?>> data = generateAdapterData();		
		m_Adapter 
		= new MyListViewAdapter(this,data);
		bluetoothListView.setAdapter(m_Adapter);	
	}
	
	/**
	 * Applies the same name filter as onCreate to the scanned devices, so non-matching finds never
	 * reach the list. Each row holds ICON (one drawable for bonded devices, another otherwise),
	 * TITLE as the bare name, and ADDRESS.
	 */
	protected List<Map<String,?>> generateAdapterData() {
		List<Map<String,?>> data = new ArrayList<Map<String,?>>();
					    Map<String,Object> itm;
					    for (BluetoothDevice dev : lstDevScanned) {
					    	 System.out.println("======================dev.getName()============>>>>"+dev.getName());
					    	 // Devices without a name are skipped, because the contains checks
					    	 // below need a name.
					    	 if (dev.getName()!=null) {
								if (dev.getName().contains("M368")||dev.getName().contains("M188")) {
						    		   if (!dev.getName().contains("LE")) {
						    			 itm = new HashMap<String,Object>();
						    			 itm.put("ICON"    ,dev.getBondState()==BluetoothDevice.BOND_BONDED 
							    		            ?R.drawable.anzhuojiantou 
							    		            :R.drawable.arrow_expend_right);				    		 
								         itm.put("TITLE"  ,dev.getName());				    		
									     itm.put("ADDRESS",dev.getAddress());
									     data.add(itm);
									}
									
								}
					    		
							}
					    }
					
		return data;
	}

		
	public interface BlueToot {  
		  public  void getBlueToot (String blueTooth);
		
	}


	
	
/**
 * Wraps the list of row maps. Item ids equal positions, and each row view shows only the TITLE
 * value.
 */
private class MyListViewAdapter extends BaseAdapter {

    private LayoutInflater m_Inflater;
    private List<Map<String,?>> m_DataMap;
    
    /**
     * Empties the list the adapter was built with, which is the caller's own list object, and sets
     * the field to null. The adapter must not be queried afterwards.
     */
    public void clearData() {
    	m_DataMap.clear();
    	m_DataMap	= null;
    }
    
    public MyListViewAdapter(Context context,List<Map<String,?>> map) {
        m_DataMap = map;
        m_Inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return m_DataMap.size();
    }
    @Override
    public Object getItem(int position) {
        return m_DataMap.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {            
        
    	// A view is inflated only when no recycled view is passed in; otherwise the recycled one
    	// is refilled.
    	if (convertView == null) {       
			convertView = m_Inflater.inflate(R.layout.activity_dialog, null);       
		}
        ImageView m_ImageIndicator = (ImageView)convertView.findViewById(R.string.expiry_date);        

        
        String sTitleName   = (String)m_DataMap.get(position).get("TITLE");
        TextView m_TitleName = (TextView)convertView.findViewById(R.string.cardholder_name);
        m_TitleName.setText(sTitleName);

        
        
        return convertView;
    }
}	
	

}
