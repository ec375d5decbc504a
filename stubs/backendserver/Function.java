// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): one backend function, answering one request.
package backendserver;

import org.json.JSONObject;

public interface Function {
	JSONObject call(Request r) throws Exception;
}
