package fr.ac6.mcu.ide.core;

/**
 * A memory: address and size (in bytes) as strings that Long.decode reads, e.g. "0x8000000".
 */
public class Memory {
	
	/**
	 * The memory types.
	 */
	public enum Type {
		RAM, ROM;
		
		/**
		 * Gets the XML key: the generic region name.
		 *
		 * @return the XML key
		 */
		public String getXmlKey() {
			return name();
		}
	}
	
	/** The name. */
	private String name;
	
	/** The type. */
	private Type type;
	
	/** The address. */
	private String address;
	
	/** The size in bytes. */
	private String size;
	
	/** The minimum section alignment. */
	private String minAlign;
	
	/**
	 * Instantiates a new memory.
	 *
	 * @param name the name
	 * @param type the type
	 * @param address the address
	 * @param size the size in bytes
	 * @param minAlign the minimum section alignment
	 */
	public Memory(String name, Type type, String address, String size, String minAlign) {
		this.name = name;
		this.type = type;
		this.address = address;
		this.size = size;
		this.minAlign = minAlign;
	}
	
	/**
	 * Instantiates a copy of a memory.
	 *
	 * @param memory the memory to copy
	 */
	public Memory(Memory memory) {
		this(memory.name, memory.type, memory.address, memory.size, memory.minAlign);
	}
	
	public String getName() {
		return name;
	}
	
	public Type getType() {
		return type;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getSize() {
		return size;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	public String getMinAlign() {
		return minAlign;
	}
	
	public int getBytesSize() {
		return Integer.decode(size);
	}
	
	public int getKBytesSize() {
		return getBytesSize() / 1024;
	}
}
