/*
 * Parses a byte stream of records, each a one-byte tag and a one-byte length, into a tree in which
 * a tag with its high bit set holds nested records instead of raw bytes. parseByte puts every
 * top-level record under a root node with tag 0. fromInputStream recurses into groups and links
 * each node to its parent. Children are kept in a map keyed by tag, which get, printAll and merge
 * all walk.
 */
package com.brabeto.cnn.mobile.tlv;

import com.brabeto.cnn.mobile.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unused")
public class TLV {
	
	private byte id;
	
	private byte len;
	
	private TLV parent;
	
	private byte[] value;
	
	/**
	 * TreeMap orders Byte keys as signed values, so group tags 0x80 and above come before 0x01
	 * when children are iterated or printed.
	 */
	private Map<Byte, TLV> child = new TreeMap<Byte, TLV>();
	
	public static TLV fromInputStream(TLV parent, DataInputStream in) {
		TLV tlv = null;
		try {
			byte id = in.readByte();
			int len = ((int) in.readByte()) & 0xFF;
			// The length is masked to 0–255; tag 0x90 with length 0 marks the end of the stream
			// and returns null to the caller.
			if((((int)id) & 0xFF) == 0x90 && len == 0){
				return null;
			}
			tlv = new TLV();
			tlv.id = id;
			tlv.len = (byte)len;
			tlv.parent = parent;
			if (tlv.isGroupTag(tlv.id)) {
				int child_offset = len;
				tlv.child = new TreeMap<Byte, TLV>();
				while (child_offset > 0) {
					TLV child = fromInputStream(tlv, in);
					// A later child with the same tag replaces the earlier one.
					tlv.child.put(child.id, child);
					// A group's length counts its children's full encodings, so each child uses
					// its length plus two header bytes; e.g. 81 04 01 02 00 64 gives 4 - (2 + 2) =
					// 0, and the loop stops.
					child_offset = child_offset - ((((int) child.len) & 0xFF) + 2);
				}
			} else {
				byte[] value = new byte[len];
				in.read(value);
				tlv.value = value;
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return tlv;
	}

	public static boolean isGroupTag(byte id) {
		return (((int)id) & 0xFF) > 0x7f;
	}
	private void lvPrintln(int level, PrintStream out, String message){
		for(;level> 0;level--){
			out.print("\t");
		}
		out.println(message);
	}

	public static TLV parseByte(byte[] data){
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
				TLV p = new TLV();
				p.child = new TreeMap<Byte,TLV>();
				// Top-level records are read until the input runs out or the end marker yields
				// null.
				while(dis.available() > 0){
					TLV ii = TLV.fromInputStream(p, dis);
					if(ii == null){
						break;
					}
					p.child.put(ii.id, ii);
				}
				dis.close();
				bis.close();
				return p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void printAll_(int level, PrintStream out,TLV t) {
		String format = "Tag:0x%02X";
		lvPrintln(level,out,String.format(format, t.id));
		lvPrintln(level,out,"len:" + (((int)t.len) & 0xFF));
		// Tag 0 is the root built by parseByte, and it is printed like a group.
		if(isGroupTag(t.id) || t.id == 0) {
			for(TLV temp : t.child.values()){
				printAll_(level + 1,out,temp);
			}
		}else{
			lvPrintln(level,out,"value:" + ByteUtil.toHexaString(t.value));
		}
		
	}
	
	public TLV get(Byte id)throws TagNotFoundException{
		TLV t = this.child.get(id);
		if(t == null)
			throw new TagNotFoundException();
		return t;
	}
	public Map<Byte, TLV> getChild() {
		return child;
	}

	public byte getId() {
		return id;
	}
	
	public TLV getParent() {
		return parent;
	}
	
	public byte[] getValue() {
		return value;
	}
	
	/**
	 * Groups and the root merge child by child, recursing on shared tags and adding t2's other
	 * children as they are; a leaf takes t2's length and value; a tag mismatch does nothing.
	 */
	public void merge(TLV t2) {
		if (t2.id != id)
			return;

		if (t2.id == 0x00 || isGroupTag(t2.id)) {
			for(TLV tlv : t2.getChild().values()){
				if(child.containsKey(tlv.id)){
					TLV a = child.get(tlv.id);
					a.merge(tlv);
				}else{
					child.put(tlv.id, tlv);
				}
			}
		}else{
			this.len = t2.len;
			this.value = t2.value;
		}
	}
	public void printAll(PrintStream out){
		printAll_(0,out,this);
	}
	public void setId(byte id) {
		this.id = id;
	}
	
	public void setParent(TLV parent) {
		this.parent = parent;
	}
	public void setValue(byte[] value) {
		this.value = value;
	}

}
