/*
 * Store plugin that pairs Google Play Billing for one-time in-app products with a MAX rewarded ad.
 * init posts loadInventory to the host, which reads a properties asset, builds the ad controller
 * and billing client, connects, and replays purchase history so earlier purchases get consumed and
 * acknowledged. enqueue and both tryHandle variants fill one shared ProductPrompt and route it,
 * through a Handler, to the Play purchase flow, a confirmation dialog, or the rewarded ad. Results
 * return as three runnables that call the prompt's listener with 0 (success), 1 (failure) or 2 (ad
 * shown). Because only one prompt exists, a new request overwrites the fields of any request still
 * pending.
 */
package com.elmeRen.reIST.shaftIST.store.billing;

import static com.elmeRen.resource.Alphabet.symbols;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elmeRen.U7pN.event.EventListener;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.shaftIST.store.BaseManager;
import com.elmeRen.reIST.shaftIST.store.ProductPrompt;
import com.elmeRen.reIST.shaftIST.store.ads.MaxRewardedController;
import com.elmeRen.reIST.shaftIST.store.ads.RewardCallback;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;

/**
 * Billing plugin that manages the Google Play Billing purchase flow, consumption and acknowledgement, and rewarded ads via MAX.
 */
public class BillingController extends BaseManager{

	/**
	 * Message what 1 runs purchase, 2 runs showDialog and 0 does nothing; each message reads the
	 * shared prompt field rather than msg.obj.
	 */
	private Handler handler;
	private BillingClient billingClient;
	/**
	 * Created in loadInventory, which runs through host.post after init, so a request made before
	 * then finds it null.
	 */
	private ProductPrompt prompt;
	private Properties props;
	private MaxRewardedController max;
	private Runnable successTask;
	private Runnable failTask;
	private Runnable cancelTask;
	private RewardCallback rewardCallback;
	private final int retryDelay = 0;
	private final int purchaseDelay = 1;
	private PurchaseHistoryResponseListener historyListener;
	private AcknowledgePurchaseResponseListener ackListener;
	
	
	public BillingController(){
		successTask = new Runnable() {
			
			@Override
			public void run() {
				
				// Success reports event 0, then hands the product id to host.dispatchAll under a
				// fixed symbol key.
				prompt.callback.onEvent(0, prompt.code, prompt.payload);
				host.dispatchAll(symbols[47],prompt.productId );
			}
		};
		
		cancelTask = new Runnable() {
			
			@Override
			public void run() {
				
				// Posted from the ad's onShown, so an ad request sees event 2 first and then 0 or
				// 1 once the ad closes.
				prompt.callback.onEvent(2, prompt.code, prompt.payload);
				
			}
		};
		
		failTask = new Runnable() {
					
					@Override
			public void run() {
						
						prompt.callback.onEvent(1, prompt.code, prompt.payload);
					}
		};
		
		handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message arg0) {
				switch(arg0.what){
					case 0:
						break;
					case 1:
						purchase(prompt);
						break;
					case 2:
						showDialog(prompt);
						break;
				}
				// Returning false also lets the Handler's own handleMessage run, which is the
				// empty default here.
				return false;
			}
		});
		
		
		 rewardCallback = new RewardCallback() {
			
			@Override
			public void onShown() {
				
				host.post(cancelTask);			
			}
			
			@Override
			public void onResult(boolean reward, boolean confirm) {
				
				if(reward){
					host.post(successTask);
					// A granted reward additionally dispatches a fixed pair of symbol values to
					// the host.
					host.dispatchAll(symbols[48], symbols[49]);
				}else{
					host.post(failTask);
				}
			}
		};
		
		historyListener = new PurchaseHistoryResponseListener() {
			@Override
			public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && records != null){
					for(PurchaseHistoryRecord record : records){
						try {
							// Each history record is rebuilt as a Purchase from its JSON and
							// signature; a record that fails to parse is logged and skipped.
							Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
							if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
								// Attempt flag 0 keeps a failed consume here from scheduling
								// another history query, so history replays cannot loop.
								consume(purchase, 0);
								if(!purchase.isAcknowledged()){
									acknowledge(purchase);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		
		ackListener = new AcknowledgePurchaseResponseListener(){
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
			}
		
		};
		
	}
	
	@Override
	public void setHost(Entry entry){
		super.setHost(entry);
	}
	
	@Override
	public void init(Entry server){
		super.init(server);
	}
	
	
	private void loadInventory(){
		InputStream stream;
		Alphabet.load();
		props = new Properties();
		prompt = new ProductPrompt();
		try {
			
			// The same properties serve the ad controller (unit id) and enqueue (product key to
			// store id).
			stream = AssetLoader.openAsset("finIST/","intercontinentalIST");			
			props.load( stream );
			stream.close();
			max = new MaxRewardedController(host, rewardCallback, props);
			// enablePendingPurchases lets pending purchases be delivered; this listener treats any
			// state other than PURCHASED as needing no action.
			billingClient = BillingClient.newBuilder(host).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(BillingResult billingResult,
						List<Purchase> purchases) {
					int responseCode = billingResult.getResponseCode();
					if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
						for (final Purchase purchase : purchases) {
							if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
								
								// Acknowledgement is requested at once, while consumption waits 2
								// s and uses attempt flag 1, so a failed consume re-queries
								// history.
								if(!purchase.isAcknowledged()){
									 acknowledge(purchase);
					            }
								handler.postDelayed(new Runnable() {
								    @Override
								    public void run() {
								    	consume(purchase, 1);
								    }
								}, 2000);
								
								// Success is posted without waiting for consume or acknowledge to
								// finish.
								host.post(successTask);	
								
							}else{
								purchase.getPurchaseState();
							}
						}
					} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
						// A user cancel is reported as failure (1), the same as any other error
						// code.
						host.post(failTask);
					} else {
						host.post(failTask);
					}
				}
			}
			).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
					// Only a successful setup replays history, clearing purchases left over from
					// earlier sessions.
					queryPurchases();
				}
				}
			@Override
			public void onBillingServiceDisconnected() {
			}
			});
		
		
		
	}
	@Override
	public void disconnect() {
		super.disconnect();
		
	}
	
	@Override
	public void reconnect() {
		super.reconnect();
		
	}
	@Override
	public void resume() {
		super.resume();
		
	}
	@Override
	public void pause() {
		super.pause();
		
	}
	
	@Override
	public void init() {
		// Posted rather than called inline, so the client, props and prompt are not ready when
		// init returns.
		host.post(new Runnable() {
			
			@Override
			public void run() {
				loadInventory();
			}
		});
		
	}
	
	@Override
	public void enqueue(String productLabel, String productMessage,
			String productID, EventListener listener, int code,
			Object payload, boolean showDialog) {
		String product = productID;
		
		try {
			prompt.payload = payload;
			prompt.title = productLabel;
			prompt.message = productMessage;
			prompt.code = code;
			prompt.callback = listener;
			// Properties.load(InputStream) decodes the asset as ISO-8859-1; re-encoding to those
			// bytes and decoding as UTF-8 recovers UTF-8 text. A missing key throws here, and the
			// catch leaves productId holding the previous request's value.
			prompt.productId = new String(props.getProperty(product).getBytes("ISO-8859-1"), "utf8");
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		// Example: showDialog false with enabled true goes to the Play flow (what 1); showDialog
		// true, or enabled false, shows the dialog (what 2).
		if(!showDialog && enabled){
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = prompt;
			handler.sendMessage(msg);
			
		}else{			
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = prompt;
			handler.sendMessage(msg);
		}
		
	
		
	}
	
	@Override
	public boolean canShow(){
		// With enabled false the dialog replaces the ad, so it can always be shown; otherwise the
		// answer depends on whether an ad is loaded.
		if(!enabled)
			return true;
		return max.isReady();		
	}
	
	@Override
	public boolean tryHandle(String producId, int code, Object payload, EventListener listener, Object... params){
		
		try{
			prompt.payload = payload;
			prompt.productId = producId;
			prompt.code = code;
			prompt.callback = listener;	
			
			// When disabled, a dialog with fixed symbol texts stands in for the ad and the call
			// reports true; otherwise it returns whether the ad was shown, and an exception yields
			// false.
			if(!enabled){
				
				prompt.title = symbols[41];
				prompt.message = symbols[42];
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = prompt;
				handler.sendMessage(msg);
				return true;
			}
			
			return max.show(params);	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Identical to the overload above, except that show is called with no arguments.
	 */
	@Override
	public boolean tryHandle(String producId, int code, Object payload, EventListener listener){
		
		try{
			prompt.payload = payload;
			prompt.productId = producId;
			prompt.code = code;
			prompt.callback = listener;	
			
			if(!enabled){
				
				prompt.title = symbols[41];
				prompt.message = symbols[42];
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = prompt;
				handler.sendMessage(msg);
				return true;
			}
			
			return max.show();	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	private void showDialog(final ProductPrompt prompt){
		// The positive button posts success and the negative one posts failure.
		Dialog alertDialog = new AlertDialog.Builder(host)
				.setTitle(prompt.title)
				.setMessage(prompt.message)
				.setPositiveButton(symbols[43], new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						host.post(successTask);						
					}
				})
				
				
				.setNegativeButton(symbols[44], new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						host.post(failTask);								
					 }
				})
				
				.create();
		
		
		// With back and outside taps disabled, the user must press one of the two buttons, so
		// exactly one result is posted.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		
	}
	
	/**
	 * Queries details for the single INAPP product id; purchaseListener launches the flow. An
	 * exception thrown while building or sending the query posts failure.
	 */
	private void purchase(final ProductPrompt prompt){
		try{
			List<String> skuList = new ArrayList<String>();
			skuList.add(prompt.productId);
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			
			billingClient.querySkuDetailsAsync(params.build(), purchaseListener);
			
		}catch(Exception e){
			host.post(failTask);
		}
		
	}
	
	@Override
	public void release() {
		prompt = null;
		if(props!=null)
			props.clear();
		props = null;
		// The connection is ended only while the client reports it is ready.
		if(billingClient!=null && billingClient.isReady()){
			billingClient.endConnection();
		}
		handler = null;
		successTask = null;
		failTask = null;
		
		if(max!=null){
			max.release();
			max = null;
		}
		
		rewardCallback = null;
	}
	
	/**
	 * Initialized before the constructor body runs. An empty details list, any non-OK response, or
	 * a launch that does not return OK posts failure; each returned entry launches its own flow.
	 */
	private SkuDetailsResponseListener purchaseListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				if(skuDetailsList.size() > 0){
					for(SkuDetails skuDetails : skuDetailsList){
						BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
						
						BillingResult res = billingClient.launchBillingFlow(host, flowParams);
						if(res.getResponseCode() == BillingClient.BillingResponseCode.OK){
							// The purchase result arrives through the purchases-updated listener
						}else {
							host.post(failTask);
						}
				   }
					
				}else{
					host.post(failTask);
					
				}
				
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				// Handle an error caused by a user canceling the purchase flow.
				host.post(failTask);
				
			} else {
				host.post(failTask);
				
			}
		
		}
	};
	
	private void queryPurchases(){
		// Results go to historyListener, which consumes and acknowledges each purchased record.
		billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, historyListener);
	}
	
	/**
	 * maxAttemps is 1 for fresh purchases and 0 for history replays. Example: a fresh purchase
	 * whose consume fails queries history 5 s later; that replay consumes with 0, so a second
	 * failure stops there.
	 */
	private void consume(Purchase purchase,final int maxAttemps){
		ConsumeParams.Builder consumeParams = ConsumeParams
		.newBuilder();
		consumeParams.setPurchaseToken(purchase.getPurchaseToken());
		
		billingClient.consumeAsync(consumeParams.build(),
		new ConsumeResponseListener() {
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
				// Consumed; nothing else to do
				
			}else{
				int attempts = maxAttemps;
				// Only a failed first attempt schedules a new history query
				if(attempts == 1){
					handler.postDelayed(new Runnable() {
					    @Override
					    public void run() {
					        queryPurchases();
					    }
					}, 5000);}
			}
			
		}});
	}
	
	private void acknowledge(Purchase ui){
		
			AcknowledgePurchaseParams acknowlegePurchaseParams =
		    AcknowledgePurchaseParams.newBuilder()
		        .setPurchaseToken(ui.getPurchaseToken())
		        .build();
			
			// The acknowledgement result is read but does not change any state.
			billingClient.acknowledgePurchase(acknowlegePurchaseParams, ackListener);
		
	}
	
	@Override
	public String getPluginName() {
		// The plugin reports null as its name.
		return null;
	}
}
