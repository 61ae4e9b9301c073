import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The in-game purchase: one text message per request, through the Wireless Messaging API.
 * lastResult is true only when the message went out; any failure leaves the purchase unpaid.
 */
public final class Talk
{
	public static boolean lastResult;

	public static void request(String number, String text)
	{
		lastResult = false;
		MessageConnection connection = null;
		try
		{
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			lastResult = true;
		}
		catch (Exception e)
		{
			System.out.println("Talk.request: " + e);
		}
		finally
		{
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}
