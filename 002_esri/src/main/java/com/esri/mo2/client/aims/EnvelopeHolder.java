package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;

/**
 * A thin wrapper around an Envelope
 */
class EnvelopeHolder {
	private Envelope envelope = null;
	public EnvelopeHolder(Envelope envelope){
		this.envelope = envelope;
	}
	public Envelope getEnvelope(){
		return envelope;
	}
}
