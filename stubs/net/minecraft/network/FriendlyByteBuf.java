// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** A growable byte array with separate read and write positions (no netty). Big-endian like netty. */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;

    public FriendlyByteBuf() {}

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No more bytes to read");
        return data[readerIndex++];
    }

    private FriendlyByteBuf writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
        return this;
    }

    private byte[] readBytes(int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = readByte();
        return out;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }
    public FriendlyByteBuf writeInt(int v) { return writeByte(v >> 24).writeByte(v >> 16).writeByte(v >> 8).writeByte(v); }
    public int readInt() { return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF; }
    public FriendlyByteBuf writeLong(long v) { return writeInt((int) (v >> 32)).writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf m_130130_(int value) { // writeVarInt
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() { // readVarInt
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * Minecraft's writeUtf throws an EncoderException past 32767 characters, and readUtf has a
     * matching limit. This stub writes and reads any length.
     */
    public FriendlyByteBuf m_130070_(String s) { // writeUtf
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        return m_130130_(bytes.length).writeBytes(bytes);
    }

    public String m_130277_() { return new String(readBytes(m_130242_()), StandardCharsets.UTF_8); } // readUtf

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); } // writeResourceLocation
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }         // readResourceLocation
    public FriendlyByteBuf m_130083_(Component c) { return m_130070_(Component.Serializer.m_130703_(c)); } // writeComponent
    public Component m_130238_() { return Component.Serializer.m_130701_(m_130277_()); }                  // readComponent
    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }     // writeBlockPos
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }                   // readBlockPos

    public <T> void m_236821_(T value, BiConsumer<FriendlyByteBuf, T> writer) { // writeNullable
        writeBoolean(value != null);
        if (value != null) writer.accept(this, value);
    }

    public <T> T m_236868_(Function<FriendlyByteBuf, T> reader) { return readBoolean() ? reader.apply(this) : null; } // readNullable

    public <T> void m_236828_(Collection<T> values, BiConsumer<FriendlyByteBuf, T> writer) { // writeCollection
        m_130130_(values.size());
        for (T v : values) writer.accept(this, v);
    }

    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) { // readList
        int n = m_130242_();
        List<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(reader.apply(this));
        return list;
    }

    /**
     * Minecraft wraps a write failure in an EncoderException rather than UncheckedIOException.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt (binary NBT; a lone 0 byte for null)
        if (tag == null) return writeByte(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            NbtIo.write(tag, new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return writeBytes(bytes.toByteArray());
    }

    /**
     * Minecraft's readNbt reads under a size quota of 2097152 bytes and fails beyond it, but this
     * stub reads without a quota.
     */
    public CompoundTag m_130260_() { // readNbt
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
        try {
            CompoundTag tag = NbtIo.read(new DataInputStream(in));
            readerIndex = writerIndex - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: present flag, the item's registry name, count and tag. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        // Minecraft writes the item as a VarInt registry id, not its name as a string. It sends
        // the tag only for damageable items or items that ask for it, while this stub always sends
        // the tag.
        if (stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        writeByte(stack.m_41613_());
        return m_130079_(stack.m_41783_());
    }

    public ItemStack m_130267_() { // readItem
        if (!readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(m_130281_());
        ItemStack stack = new ItemStack(item, readByte());
        stack.m_41751_(m_130260_());
        return stack;
    }
}
