/*
 * Compares text line by line. An instance lists the lines of one file that appear nowhere in the
 * other, in both directions. Static methods report whether two files or two directory trees
 * differ. Call extract before getInA or getInB, which return null until then. isDirDifferent
 * recurses into same-named subdirectories and hands same-named files to isFileDifferent.
 */
package ca.bralevo;

import java.util.ArrayList;
import java.util.List;

public class Diff
{
	File A;
	File B;
	List< String > inA;
	List< String > inB;
	
	public Diff( File A, File B )
	{
		this.A = A;
		this.B = B;
	}
	
	/**
	 * Each call replaces both lists. Order and repeat counts are ignored. For A lines x, y, x and
	 * a single B line y, inA becomes x, x and inB stays empty. Cost grows with the product of the
	 * two line counts.
	 */
	public void extract()
	{
		inA = new ArrayList< String >();
		inB = new ArrayList< String >();
		List< String > linesA = new TextFile( A.getAbsolutePath() ).getLines();
		List< String > linesB = new TextFile( B.getAbsolutePath() ).getLines();
		String s0 = "";
		
		String s1 = "";
		boolean match = false;
		for( int i = 0; i < linesA.size(); i++ )
		{
			s0 = linesA.get( i );
			match = false;
			for( int j = 0; j < linesB.size(); j++ )
			{
				s1 = linesB.get( j );
				if( s1.equals( s0 ) )
				{
					match = true;
					break;
				}
			}
			// A line is kept only when no line anywhere in B equals it. Duplicates are kept, in
			// A's order.
			if( match == false )
			{
				inA.add( s0 );
			}
		}
		
		for( int i = 0; i < linesB.size(); i++ )
		{
			s0 = linesB.get( i );
			match = false;
			for( int j = 0; j < linesA.size(); j++ )
			{
				s1 = linesA.get( j );
				if( s1.equals( s0 ) )
				{
					match = true;
					break;
				}
			}
			if( match == false )
			{
				inB.add( s0 );
			}
		}
	}
	
	public List< String > getInA()
	{
		return inA;
	}
	
	public List< String > getInB()
	{
		return inB;
	}
	
	/**
	 * Returns true at the first name found on one side only, or at a shared file whose lines
	 * differ. A directory and a file with the same name do not match. If dir1 cannot be listed,
	 * the result is true exactly when dir2 can.
	 */
	public static boolean isDirDifferent( File dir1, File dir2 )
	{
		File[] list1 = dir1.listFiles();
		File[] list2 = dir2.listFiles();
		File counterpart = null;
		boolean match = false;

		if( list1 == null )
		{
			return list2 != null;
		}
		if( list2 == null )
		{
			return true;
		}

		for( int i = 0; i < list1.length; i++ )
		{
			if( list1[ i ].isDirectory() )
			{
				match = false;
				for( int j = 0; j < list2.length; j++ )
				{
					if( list2[ j ].isDirectory() )
					{
						if( list1[ i ].getName().equals( list2[ j ].getName() ) )
						{
							match = true;
							counterpart = list2[ j ];
							break;
						}
					}
				}
				if( match == false )
				{
					return true;
				}
				else
				{
					// The first mismatch found deeper in the tree ends the whole walk with true.
					if( isDirDifferent( list1[ i ], counterpart ) == true )
					{
						return true;
					}
				}

			}
			if( list1[ i ].isFile() )
			{
				match = false;
				for( int j = 0; j < list2.length; j++ )
				{
					if( list2[ j ].isFile() )
					{
						if( list1[ i ].getName().equals( list2[ j ].getName() ) )
						{
							match = true;
							counterpart = list2[ j ];
							break;
						}
					}
				}
				if( match == false )
				{
					return true;
				}
				else
				{
					if( isFileDifferent( list1[ i ], counterpart ) == true )
					{
						return true;
					}
				}
			}
		}
		// The second pass checks only that each name in dir2 exists on the other side with the
		// same kind. Shared entries were already compared by content in the first pass, so nothing
		// here recurses.
		for( int i = 0; i < list2.length; i++ )
		{
			if( list2[ i ].isDirectory() )
			{
				match = false;
				for( int j = 0; j < list1.length; j++ )
				{
					if( list1[ j ].isDirectory() )
					{
						if( list2[ i ].getName().equals( list1[ j ].getName() ) )
						{
							match = true;
							break;
						}
					}
				}
				if( match == false )
				{
					return true;
				}
			}
			if( list2[ i ].isFile() )
			{
				match = false;
				for( int j = 0; j < list1.length; j++ )
				{
					if( list1[ j ].isFile() )
					{
						if( list2[ i ].getName().equals( list1[ j ].getName() ) )
						{
							match = true;
							break;
						}
					}
				}
				if( match == false )
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when the line counts differ, without printing. For example, 3 lines against 4
	 * gives true at once. Otherwise it prints both lines at the first index where they differ and
	 * returns true.
	 */
	public static boolean isFileDifferent( File f0, File f1 )
	{
		TextFile tf0 = new TextFile( f0 );
		TextFile tf1 = new TextFile( f1 );
		List< String > A = tf0.getLines();
		List< String > B = tf1.getLines();
		if( A.size() != B.size() )
		{
			return true;
		}
		for( int i = 0; i < A.size(); i++ )
		{
			if( A.get( i ).equals( B.get( i ) ) == false )
			{
				System.out.println( "Diff.IsFileDifferent: Different: A: " + A.get( i ) );
				System.out.println( "Diff.IsFileDifferent: Different: B: " + B.get( i ) );
				return true;
			}
		}
		return false;
	}
	
	public static void main( String args[] )
	{
		File f0 = new File( "F:\\projects\\auth-client-4\\" );
		File f1 = new File( "F:\\devtest\\test2\\anything\\" );
		System.out.println( "Different: " + Diff.isDirDifferent( f0, f1 ) );
	}
	
}
