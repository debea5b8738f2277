/*
 * Builds the overlay text from service fields that PollRunnable writes, then reposts itself on the
 * service's handler every pollInterval until running turns false.
 */
package com.seldarex.fpsm;

/**
 * Shows the last frame rate and the frame count in the overlay.
 */
public class DisplayRunnable implements Runnable
{
	private final FPSMService service;

	public DisplayRunnable(FPSMService service)
	{
		this.service = service;
	}

	public void run()
	{
		if(!service.running)
		{
			return;
		}
		
		StringBuilder text = new StringBuilder();
		// A negative lastReading means no poll has finished yet, so the rate line is left out.
		if(service.showRate && service.lastReading >= 0)
		{
			text.append(service.lastReading);
		}
		if(service.showCount)
		{
			if(text.length() > 0)
			{
				text.append('\n');
			}
			text.append(service.pipeCount - service.readOffset);
		}
		if(service.overlayView != null)
		{
			service.overlayView.setText(text);
		}
		
		service.handler.postDelayed(this, service.pollInterval);
	}
}
