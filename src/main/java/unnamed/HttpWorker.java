/*
 * Runs queued HTTP GET requests in a background thread using a two-slot queue kept in
 * NetworkManager: slot 0 is the request in progress and slot 1 the one waiting. Each pass opens
 * the slot 0 URL and reads the whole body. The body goes to the online screen as UTF-8 text or raw
 * bytes, depending on the response type. The finally block then closes the stream, moves slot 1
 * into slot 0 and clears the busy and active flags. The loop ends when slot 0 is empty, when the
 * online screen is no longer current, or when a cancellation check breaks out.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpWorker extends Thread
{
	private final NetworkManager owner;

	HttpWorker(NetworkManager owner) {
		this.owner = owner;
	}

	public final synchronized void run()
	{
		while (true)
		{
			// An empty slot 0 URL means the queue is drained.
			if (NetworkManager.getUrls(owner)[0].length() <= 0) {
				break;
			} 

			if (Core.GameDisplay.game.currentScreen.id != Core.GameDisplay.ONLINE) {
				break;
			}

			// Captured before the request, so the response goes to the screen that was current
			// when the request started.
			OnlineScreen target = (OnlineScreen)Core.GameDisplay.game.currentScreen;
			byte[] buffer = null;
			owner.busy = true;

			try
			{
				NetworkManager.setConnection(owner, (HttpConnection)Connector.open(NetworkManager.getUrls(owner)[0], Connector.READ));
				NetworkManager.getConnection(owner).setRequestProperty("User-Agent", "J2ME;" + ResultScreen.serviceCode + "-" + Core.GameDisplay.game.version);

				// Cancellation is checked after each blocking step. Each break still runs the
				// finally block, which closes the connection and advances the queue.
				if ((NetworkManager.getConnection(owner) == null) || (NetworkManager.isCancelled(owner)))
				{
					owner.busy = false;
					NetworkManager.setActive(owner, false);
					break;
				}

				// For any code other than 200, only an error is set. The buffer stays null, so
				// nothing is delivered.
				if (NetworkManager.getConnection(owner).getResponseCode() != 200)
				{
					if( NetworkManager.getConnection(owner).getResponseCode() == 404)
					{
						NetworkManager.setError(owner,"Yêu cầu không xác thực!");
					}
					else
					{
						NetworkManager.setError(owner,"Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
					}
				}
				else
				{
					NetworkManager.setInputStream(owner, NetworkManager.getConnection(owner).openInputStream());

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					int read;

					if ((NetworkManager.getInputStream(owner) == null) || (NetworkManager.isCancelled(owner)))
					{
						owner.busy = false;
						NetworkManager.setActive(owner, false);
						break;
					}

					// Reads one byte at a time until end of stream, so the body length need not be
					// known.
					while ((read = NetworkManager.getInputStream(owner).read()) != -1) {
						out.write(read);
					}

					if ((NetworkManager.getInputStream(owner) == null) || (NetworkManager.isCancelled(owner)))
					{
						owner.busy = false;
						NetworkManager.setActive(owner, false);
						break;
					}

					buffer = out.toByteArray();
					out.close();

					// buffer is already set here, so the finally block still delivers it even when
					// this check breaks.
					if ((NetworkManager.getInputStream(owner) == null) || (NetworkManager.isCancelled(owner)))
					{
						owner.busy = false;
						NetworkManager.setActive(owner, false);
						break;
					}
				}
			}
			catch (SecurityException e)
			{
				// Raised when network access is not permitted.
				NetworkManager.setError(owner, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
			}
			catch (IOException e)
			{
				NetworkManager.setError(owner, "Lỗi truy cập! Vui lòng thử lại sau!");
			}
			catch (Exception e)
			{
				// Any other failure clears the flags without setting an error message.
				owner.busy = false;
				NetworkManager.setActive(owner, false);
			}
			finally
			{
				try
				{
					if (NetworkManager.getInputStream(owner) != null) {
						NetworkManager.getInputStream(owner).close();
					}

					if (NetworkManager.getConnection(owner) != null) {
						NetworkManager.getConnection(owner).close();
					}
				} catch (IOException e) { 
					System.out.println("HTTTP Error: Huy khong duoc!");
				}

				NetworkManager.setInputStream(owner, null);
				NetworkManager.setConnection(owner, null);

				// A response is delivered only when a body was read in full.
				if (buffer != null)
				{
					// Response types other than 0 and 1 drop the body.
					if (NetworkManager.getResponseType(owner) == 0) //string
					{
						try
						{
							target.onResponse(NetworkManager.getRequestIds(owner)[0], new String(buffer, "UTF-8"));
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
					}
					else if (NetworkManager.getResponseType(owner) == 1) //byte array
					{
						target.onResponse(NetworkManager.getRequestIds(owner)[0], buffer);
					}
				}

				// Promotes the waiting request, including its id and params. Otherwise slot 0 is
				// emptied so the next pass exits.
				if (NetworkManager.getUrls(owner)[1].length() > 0)
				{
					NetworkManager.getRequestIds(owner)[0] = NetworkManager.getRequestIds(owner)[1];
					owner.requestParams[0] = owner.requestParams[1];
					NetworkManager.getUrls(owner)[0] = NetworkManager.getUrls(owner)[1];
					NetworkManager.getUrls(owner)[1] = "";
				}
				else
				{
					NetworkManager.getUrls(owner)[0] = "";
				}

				owner.busy = false;
				NetworkManager.setActive(owner, false);
			}
		}
	}
}
