/*
 * Holds one batch reply as an array of per-request responses indexed like the batch keys; toString
 * joins each response's rewards and item id, each followed by a comma.
 */
package com.draviria.backend;

public class GameBatchResponse <T>
{
	public GameResponse<T>[] gameResponses;
	
	public String toString()
	{
		String responseString = "";
		if(gameResponses != null)
		{
			for(GameResponse<T> response: gameResponses)
			{
				String temp  = "{GameResponse:: rewards: [";
				if(response.rewards != null)
				{
					for(Reward reward: response.rewards)
					{
						temp += (reward.resourceId + ": " + reward.quantity);
					}
				}
	
				temp += "], itemId: " + response.itemId + " }";
				responseString += temp + ", ";
			}
		}

		return responseString;
	}
	
}
