package com.dramevik.dealhunter.api;

import android.os.SystemClock;
import android.util.Log;

import java.net.Proxy;
import java.util.Random;

import org.ksoap2.serialization.g;
import org.ksoap2.serialization.i;
import org.ksoap2.transport.a;

/**
 * fetchItems blocks the calling thread until every request attempt has finished.
 */
public class AllegroApiClient  extends Thread{
	
	 /**
	  * random and keyIndex are static, so all instances share one key rotation.
	  */
	 static Random random;
	 
	static final String[] webApiKeys = {"YOUR_WEBAPI_KEY_1","YOUR_WEBAPI_KEY_2","YOUR_WEBAPI_KEY_3"};
	 
	 /**
	  * -1 means no key has been used yet.
	  */
	 static int keyIndex = -1;
	 
	    public AllegroApiClient() {
		     if(random==null) {
		    	 random = new Random();
		     }
		 }  
	    
	    
		 public ItemsListResponse fetchItems (FilterList filterList) {
			   ItemsListResponse result = null;
			   g RequestObject; 
		         RequestObject = new g("https://webapi.allegro.pl/service.php", "DoGetItemsListRequest");

		         // the keys are used in turn, starting at a random one of the first two
		         if (keyIndex == -1) {
		        	// Starts at index 0 or 1, never at 2.
		        	keyIndex = random.nextInt(2);
		         }
		         
		         RequestObject.b("webapiKey",  webApiKeys[keyIndex]);
		         
		         keyIndex++;
		         // Rotates through all three keys; a start at 1 gives 1, 2, 0, 1 and so on.
		         keyIndex = keyIndex % 3;
		         
		         // Always sends countryId 1, whatever country the user has chosen.
		         RequestObject.b("countryId", 1);
		         RequestObject.b("filterOptions", filterList);	 
		         
		         RequestObject.b("resultScope", "3");

		         g responsex = this.executeRequest(RequestObject, "DoGetItemsListRequest");
		         // A null result means no response object was obtained.
		         if(responsex != null)
		    	 result = new ItemsListResponse(responsex);
		       
		         return result;
		 }
		 
		 /**
		  * Returns null when no attempt produced a response object.
		  */
		 private g executeRequest (g RequestObject, String operationName) {
		         int retryCounter = 0;
		         g RequestResultObject = null;
		         

		         a httpTransportSE2 = new a(
							Proxy.NO_PROXY, "https://webapi.allegro.pl/service.php", 5000);

					httpTransportSE2.a("<!--?xml version=\"1.0\" encoding= \"UTF-8\" ?-->");
					i envelope;

					envelope = new i(110);

					envelope.q = true;

					envelope.o = true;

					envelope.a(false);
					
					envelope.a(RequestObject);

				  // at most two attempts, pausing after each one that got no response
				  while(httpTransportSE2.f==null && retryCounter < 2) {
					  try {
						  httpTransportSE2.a(operationName, envelope);
					  }  catch (Exception BigException) {
						  if(httpTransportSE2.e != null &&!httpTransportSE2.e.equals("")) {
							  Log.d("DEAL_HUNTER", httpTransportSE2.e);
						  }
						  BigException.printStackTrace(); 
					  }
					  // Pauses only after an attempt that left f null, so a successful first
					  // attempt returns without delay. Two failed attempts add 1000 ms of pauses.
					  if(httpTransportSE2.f==null)
						  SystemClock.sleep(500L);
					  retryCounter++;
					}
					// Read whether or not any attempt succeeded; a null here becomes a null
					// return.
					Object resp1 = envelope.a;
					
					
					if(resp1 != null) {
						RequestResultObject = (g)resp1;
					}
		         
		         return RequestResultObject;				 
	 }
}
