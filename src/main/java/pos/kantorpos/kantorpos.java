/*
 * Starts a PhoneGap web view that loads a remote page when its server answers and a bundled local
 * page otherwise. onCreate reads the phone number and device ID through the telephony helpers.
 * Either value falls back to a ten-zero placeholder when it is empty or its lookup throws. Both
 * values and the app version are then appended as query parameters to two configured addresses. A
 * request to the second address decides which page loads and what load timeout is set, and any
 * exception while building or probing falls back to the local page with a toast.
 */
package pos.kantorpos;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.phonegap.DroidGap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public class kantorpos extends DroidGap {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		String ph;
		String im;
		String urlAddr;
		String urlAddr2;
		String versi_app;
        super.onCreate(savedInstanceState);
		
		// A null return from the helper makes toString throw, so null, empty and failing lookups
		// all end up with the same placeholder.
		try{
			ph = getMyPhoneNumber().toString();
			if (ph.equalsIgnoreCase("")){
				ph = "0000000000";
			}
		}catch(Exception ex){
			ph = "0000000000";		
		}
		try{
			im = getMyIMEI().toString();
			if (im.equalsIgnoreCase("")){
				im = "0000000000";
			}
		}catch(Exception ex){
			im = "0000000000";		
		}
		try{
			versi_app = getResources().getString(R.string.versi_app);
			// Only the phone number is URL-encoded; the device ID and version are appended as they
			// stand.
			ph = URLEncoder.encode(ph, "UTF-8");
			urlAddr = getResources().getString(R.string.urladdr)+ "?ph="+ph+"&im="+im+"&versi="+versi_app;
			urlAddr2 = getResources().getString(R.string.urladdr2)+ "?ph="+ph+"&im="+im+"&versi="+versi_app;
			// throws if the main address is malformed
			new URL(urlAddr);
			URL url_2 = new URL(urlAddr2);
			// the second address is only probed to check that the server is reachable
			// Only http or https addresses cast here; any other scheme throws and falls back to
			// the local page.
			HttpURLConnection connection = (HttpURLConnection) url_2.openConnection();
			connection.setConnectTimeout(2000); // in milliseconds
			connection.setReadTimeout(2000);
			// Blocks until the server answers or a 2000 ms timeout throws into the catch below.
			// Only status 200 picks the remote page, so a redirect such as 301 also falls back to
			// the local page.
			int status = connection.getResponseCode();
			connection.disconnect();
			if (status == 200) {
				// The remote page gets a 120000 ms load timeout, twice the 60000 ms used for the
				// local fallback.
				super.setIntegerProperty("loadUrlTimeoutValue", 120000);
				super.loadUrl(urlAddr);
				appView.getSettings().setNavDump(false);		
			} else {
				super.setIntegerProperty("loadUrlTimeoutValue", 60000);
				super.loadUrl(getResources().getString(R.string.urlLocal));
				Toast.makeText(this, "Gagal menghubungi server aplikasi", Toast.LENGTH_LONG).show();
	        }
		} catch (Exception e) {
			super.setIntegerProperty("loadUrlTimeoutValue", 60000);
			super.loadUrl(getResources().getString(R.string.urlLocal));
			Toast.makeText(this, "Gagal menghubungi server aplikasi "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Returns what the telephony service reports, which may be null or empty; onCreate handles
     * both cases.
     */
    private String getMyPhoneNumber(){
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)
            getSystemService(Context.TELEPHONY_SERVICE); 
        return mTelephonyMgr.getLine1Number();
    }
    
    private String getMyIMEI(){
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)
            getSystemService(Context.TELEPHONY_SERVICE); 
        return mTelephonyMgr.getDeviceId();
    }
    
    private String getMy10DigitPhoneNumber(){
        //returns the phone number without its first two characters
        String s = getMyPhoneNumber();
        // Throws when the number is null or shorter than two characters.
        return s.substring(2);
    }
    
    /**
     * Does nothing for a null connection. Otherwise it toasts the response code, cipher suite and
     * each certificate's type and key details; an SSL or I/O failure loads the local page as
     * onCreate's fallback does.
     */
    private void print_https_cert(HttpsURLConnection con){
    	 
    	 if(con!=null){
    	      try {
    	    	  Toast.makeText(this, "Response Code : " + con.getResponseCode() + " - Cipher Suite : " + con.getCipherSuite(), Toast.LENGTH_LONG).show();
    	    	 
    	    	   Certificate[] certs = con.getServerCertificates();
    	    	   for(Certificate cert : certs){
    	    		    Toast.makeText(this, "Cert Type : " + cert.getType() + " - Cert Hash Code : " + cert.hashCode() + " - Cert Public Key Algorithm : " + cert.getPublicKey().getAlgorithm() + " - Cert Public Key Format : " + cert.getPublicKey().getFormat(), Toast.LENGTH_LONG).show();
    	    	   }
    	    	   
    	      } catch (SSLPeerUnverifiedException ex) {
    	    		  super.setIntegerProperty("loadUrlTimeoutValue", 60000);
    				super.loadUrl(getResources().getString(R.string.urlLocal));
    			  Toast.makeText(this, "ssl "+ex.getMessage(), Toast.LENGTH_LONG).show();
	    	  } catch (IOException ex) {
	    		  super.setIntegerProperty("loadUrlTimeoutValue", 60000);
	    			super.loadUrl(getResources().getString(R.string.urlLocal));
	    		  Toast.makeText(this, "io "+ex.getMessage(), Toast.LENGTH_LONG).show();
    	      }
    	  }
    	}
    
    
}
