package cc.dalsatra;

public class Version
{
	private String text;
	private int[] parts;

	public Version(String text)
	{
		this.text = text;
		// The dot is escaped because split takes a regex, so "1.6.4" gives {1, 6, 4}.
		String[] numbers = text.split("\\.");
		parts = new int[numbers.length];
		for(int i=0; i<numbers.length; i++)
		{
			// A part that is not a whole number, or empty text, throws NumberFormatException.
			parts[i] = Integer.parseInt(numbers[i]);
		}
	}

	public String get()
	{
		return text;
	}

	// Compares the dotted numbers part by part, a missing part counting as 0; returns -1, 0 or 1
	public int compareTo(Version other)
	{
		for(int i=0; i<Math.max(parts.length, other.parts.length); i++)
		{
			int part = i < parts.length ? parts[i] : 0;
			int otherPart = i < other.parts.length ? other.parts[i] : 0;
			if(part != otherPart)
			{
				return part < otherPart ? -1 : 1;
			}
		}
		return 0;
	}
}
