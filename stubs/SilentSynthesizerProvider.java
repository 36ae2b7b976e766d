/*
 * Stand-in for the phone's sound device, for machines with no audio line: a MIDI synthesizer that
 * takes every message and plays nothing. It is offered as a MidiDeviceProvider service and chosen
 * with the system properties javax.sound.midi.Synthesizer and javax.sound.midi.Receiver, both
 * "SilentSynthesizerProvider#Silent Synthesizer". Not part of the game.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.spi.MidiDeviceProvider;

public class SilentSynthesizerProvider extends MidiDeviceProvider {
	private static final MidiDevice.Info INFO = new MidiDevice.Info("Silent Synthesizer", "stub",
			"takes every MIDI message and plays nothing", "1.0") {
	};
	private static Synthesizer synthesizer;

	public MidiDevice.Info[] getDeviceInfo() {
		return new MidiDevice.Info[] { INFO };
	}

	public synchronized MidiDevice getDevice(MidiDevice.Info info) {
		if (!INFO.equals(info)) {
			throw new IllegalArgumentException("no such device: " + info);
		}
		if (synthesizer == null) {
			synthesizer = (Synthesizer) silent(Synthesizer.class);
		}
		return synthesizer;
	}

	// Open state is kept; receivers take messages and drop them; other calls answer empty.
	private static Object silent(Class type) {
		final boolean[] open = new boolean[1];
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				Class result = method.getReturnType();
				if (name.equals("open") || name.equals("close")) {
					open[0] = name.equals("open");
				} else if (name.equals("isOpen")) {
					return Boolean.valueOf(open[0]);
				} else if (name.equals("getDeviceInfo")) {
					return INFO;
				} else if (name.equals("getReceiver")) {
					return silent(Receiver.class);
				} else if (name.equals("getTransmitter")) {
					throw new MidiUnavailableException("no transmitter");
				} else if (name.equals("equals")) {
					return Boolean.valueOf(proxy == args[0]);
				} else if (name.equals("hashCode")) {
					return Integer.valueOf(System.identityHashCode(proxy));
				} else if (name.equals("toString")) {
					return INFO.getName();
				} else if (result == boolean.class) {
					return Boolean.FALSE;
				} else if (result == int.class) {
					// Here getMaxReceivers answers -1, the MIDI API's value for no limit. Array
					// calls such as getChannels answer empty and int calls such as getMaxPolyphony
					// answer 0, unlike a real synthesizer, which reports its channels and voice
					// count.
					return Integer.valueOf(name.equals("getMaxReceivers") ? -1 : 0);
				} else if (result == long.class) {
					return Long.valueOf(-1);
				} else if (result.isArray()) {
					return java.lang.reflect.Array.newInstance(result.getComponentType(), 0);
				} else if (result == java.util.List.class) {
					return new ArrayList();
				}
				return null;
			}
		});
	}
}
