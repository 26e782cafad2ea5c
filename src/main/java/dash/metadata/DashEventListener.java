/*
 * Forwards DASH in-band event messages from ExoPlayer metadata to a PlayerAdapterHandler.
 * onMetadata logs each batch and walks every entry. It keeps only EventMessage entries with the
 * callback scheme URI and passes their payload as a string to onDashEvent.
 */
package dash.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import logging.AppLogger;

import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler;

public class DashEventListener implements MetadataOutput {

    public PlayerAdapterHandler handler;

    public DashEventListener(PlayerAdapterHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onMetadata(Metadata metadata) {

        AppLogger.getInstance().log("BpkExoPlayerEventListener", "Event received");
        for (int i = 0; i < metadata.length(); i++) {
            final Metadata.Entry entry = metadata.get(i);

            if(entry instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) entry;

                // Other schemes and non-event entries are ignored silently.
                if (eventMessage.schemeIdUri.equals("urn:mpeg:dash:event:callback:2015")) {


                    // The byte payload is decoded with the platform default charset.
                    String messageData = new String(eventMessage.messageData);
                    handler.onDashEvent(messageData);
                }
            }
        }

    }
}
