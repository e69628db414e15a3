/*
 * Sends an item-list SOAP request carrying a filter list and wraps the reply in an
 * ItemsListResponse, or returns null when no reply body arrives. fetchItems builds the request and
 * picks an API key; executeRequest configures transport and envelope and makes up to two attempts.
 * The key rotation index and the Random are static, so all instances share one rotation.
 */
package com.dramevik.dealhunter.api;

import android.os.SystemClock;
import android.util.Log;

import java.net.Proxy;
import java.util.Random;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AllegroApiClient  extends Thread{
	
	 /**
	  * Created by the first constructor call and kept for every later instance.
	  */
	 static Random random;
	 
	static final String[] webApiKeys = {"YOUR_WEBAPI_KEY_1","YOUR_WEBAPI_KEY_2","YOUR_WEBAPI_KEY_3"};
	 
	 static int keyIndex = -1;
	 
	    public AllegroApiClient() {
		     if(random==null) {
		    	 random = new Random();
		     }
		 }  
	    
	    
		 public ItemsListResponse fetchItems (FilterList filterList) {
			   ItemsListResponse result = null;
			   SoapObject request = new SoapObject("https://webapi.allegro.pl/service.php", "DoGetItemsListRequest");

		         // the keys are used in turn, starting at a random one of the first two
		         if (keyIndex == -1) {
		        	keyIndex = random.nextInt(2);
		         }
		         
		         request.addProperty("webapiKey",  webApiKeys[keyIndex]);
		         
		         // Rotates through all three keys: a start at 1 sends key 1, then 2, then 0, then
		         // 1 again.
		         keyIndex++;
		         keyIndex = keyIndex % 3;
		         
		         request.addProperty("countryId", 1);
		         request.addProperty("filterOptions", filterList);	 
		         
		         request.addProperty("resultScope", "3");

		         SoapObject response = this.executeRequest(request, "DoGetItemsListRequest");
		         if(response != null)
		    	 result = new ItemsListResponse(response);
		       
		         return result;
		 }
		 
		 private SoapObject executeRequest (SoapObject request, String operationName) {
		         int retryCounter = 0;
		         

		         // Direct connection, no proxy, with a 5000 ms timeout.
		         HttpTransportSE httpTransportSE = new HttpTransportSE(
							Proxy.NO_PROXY, "https://webapi.allegro.pl/service.php", 5000);

					httpTransportSE.setXmlVersionTag("<!--?xml version=\"1.0\" encoding= \"UTF-8\" ?-->");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

					envelope.dotNet = true;

					envelope.implicitTypes = true;

					envelope.setAddAdornments(false);
					
					envelope.setOutputSoapObject(request);

				  // at most two attempts, pausing after each one that got no response
				  while(httpTransportSE.responseDump==null && retryCounter < 2) {
					  try {
						  // Exceptions are logged and swallowed here; the loop condition then
						  // decides whether to try again.
						  httpTransportSE.call(operationName, envelope);
					  }  catch (Exception e) {
						  if(httpTransportSE.requestDump != null &&!httpTransportSE.requestDump.equals("")) {
							  Log.d("DEAL_HUNTER", httpTransportSE.requestDump);
						  }
						  e.printStackTrace(); 
					  }
					  // Pauses only after an attempt without a responseDump, so a successful first
					  // attempt returns without delay. Two failed attempts add 1000 ms of pauses.
					  if(httpTransportSE.responseDump==null)
						  SystemClock.sleep(500L);
					  retryCounter++;
					}
		         // fetchItems treats a null body as no result.
		         return (SoapObject) envelope.bodyIn;
	 }
}
