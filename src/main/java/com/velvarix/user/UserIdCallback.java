/*
 * Stores the user id returned by the server. For a code 1 response, the "userID" inside "data" is
 * saved as a decimal string under "USERID" through AdUtils.putString. Other codes and network
 * failures leave the stored value unchanged, and failures are only logged.
 */
package com.velvarix.user;

import android.content.Context;

import com.velvarix.core.AdUtils;
import com.velvarix.core.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserIdCallback implements Callback {

	public final Context context;

	public UserIdCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		LogUtils.log("openADXhttp_Failure",e.getMessage());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {

		try {
			JSONObject jsonObject= new JSONObject(response.body().string());
			// Any code other than 1 ends here without storing anything.
			if(jsonObject.getInt("code")!=1){
				return;
			}
			JSONObject data= (JSONObject) jsonObject.get("data");
			if(data!=null){
				Long userId=data.getLong("userID");
				AdUtils.putString(context,"USERID",userId+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
