/*
 * Holds seven byte values and converts them to and from decimal text with '_' between values. For
 * example, values 1, -2, 0, 0, 0, 0, 5 become "1_-2_0_0_0_0_5". The parse method reads tokens in
 * the same order that serialize writes them.
 */
package unnamed;

/**
 * <p>A record of seven bytes, serialized as text with '_' between the values.
 * </p>
 */
public class ByteRecord {
	
	private byte first;
	
	private byte second;
	
	private byte third;
	
	private byte fourth;
	
	private byte fifth;
	
	private byte sixth;
	
	private byte seventh = 0;

	public final byte getFirst() {
		return first;
	}
	
	public final void setFirst(byte b) {
		this.first = b;
	}
	
	public final byte getSecond() {
		return second;
	}
	
	public final void setSecond(byte b) {
		this.second = b;
	}
	
	public final byte getThird() {
		return third;
	}
	
	public final void setThird(byte b) {
		this.third = b;
	}
	
	public final byte getFourth() {
		return fourth;
	}
	
	public final void setFourth(byte b) {
		this.fourth = b;
	}
	
	public final byte getFifth() {
		return fifth;
	}
	
	public final void setFifth(byte b) {
		this.fifth = b;
	}
	
	public final byte getSixth() {
		return sixth;
	}
	
	public final void setSixth(byte b) {
		this.sixth = b;
	}
	
	public final byte getSeventh() {
		return seventh;
	}
	
	public final void setSeventh(byte b) {
		this.seventh = b;
	}
	
	/**
	 * <p>Reconstruct record object from previously serialized value.
	 * </p>
	 * @param saved - serialized value
	 * @return - record object
	 */
	public static ByteRecord parse(String saved) {
		ByteRecord rec = new ByteRecord();
		
		Tokenizer st = new Tokenizer(saved, '_');
		// If a token is not a number, the exception is caught. That field and each later one keep
		// their zero defaults, and the partly filled record is still returned.
		try {
			// The int is cast to byte, which keeps only its low eight bits. So "200" becomes -56
			// and "256" becomes 0.
			rec.first = (byte) Integer.parseInt(st.nextToken());
			rec.second = (byte) Integer.parseInt(st.nextToken());
			rec.third = (byte) Integer.parseInt(st.nextToken());
			rec.fourth = (byte) Integer.parseInt(st.nextToken());
			rec.fifth = (byte) Integer.parseInt(st.nextToken());
			rec.sixth = (byte) Integer.parseInt(st.nextToken());
			rec.seventh = (byte) Integer.parseInt(st.nextToken());
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		
		return rec;
	}
	
	
	/**
	 * @return - serialized text representation for storage.
	 */
	public final String serialize() {
		StringBuffer buf = new StringBuffer();
	
		// A byte is appended as its signed decimal value, so -56 is written as "-56".
		buf.append(first).append('_');
		buf.append(second).append('_');
		buf.append(third).append('_');
		buf.append(fourth).append('_');
		buf.append(fifth).append('_');
		buf.append(sixth).append('_');
		buf.append(seventh);
		
		return buf.toString();
	}
	
	/**
	 * @param other - record to compare with
	 * @return - true, if both records are equal, false - otherwise
	 */
	public final boolean sameAs(ByteRecord other) {
		// Fields are compared in order, and the method returns false at the first mismatch. The
		// other record must not be null.
		if (first != other.first)
			return false;
		if (second != other.second)
			return false;
		
		if (third != other.third)
			return false;
		if (fourth != other.fourth)
			return false;
		
		if (fifth != other.fifth)
			return false;
		if (sixth != other.sixth)
			return false;
		
		if (seventh != other.seventh)
			return false;
		
		return true;
	}
}
