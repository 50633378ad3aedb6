package jalmerex.gui.utils;

import java.awt.Color;
import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;

public class Tools3D {
	
	//---------------------------------------------------------------------------------------
	// Appearances
	//---------------------------------------------------------------------------------------
	
	public static void replaceAppearance(Node node, Appearance ap) {
		// check if this node is a group
		try {
			// The cast works as a type test: a failed cast skips this branch, and the node is then
			// tried as a Shape3D as well.
			Group group = (Group) node;
			// On a live or compiled group, this read needs ALLOW_CHILDREN_READ. The exception
			// thrown without it is not caught here.
			Enumeration<Node> e = group.getAllChildren();

			// recurse into child nodes
			while (e.hasMoreElements()) {
				replaceAppearance(e.nextElement(), ap);
			}
		}

		// ignore error
		catch (ClassCastException e) { }
		
		// check if this node is a shape
		try {
			// Every shape reached gets the same ap instance, so a later change to ap shows on all
			// of them.
			Shape3D shape = (Shape3D) node;

			// add capabilities, while ap can still take them: the first live shape makes it live
			if (!ap.isLive()) {
				ap.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
				ap.setCapability(Appearance.ALLOW_TEXGEN_WRITE);
			}
			
			// replace appearance
			shape.setAppearance(ap);
		}
		
		// ignore error
		catch (ClassCastException e) { }
	}
	
    /**
     * Must run before the graph is live or compiled, since capabilities cannot be set afterwards.
     * Every shape needs an appearance; a null one throws a NullPointerException, which is not
     * caught.
     */
    public static void setCapabilities(Node node) {
        // check if this node is a group
        try {
            Group group = (Group) node;
            Enumeration<Node> e = group.getAllChildren();

            // recurse into child nodes
            while (e.hasMoreElements()) setCapabilities(e.nextElement());
        }

        // ignore error
        catch (ClassCastException e) { }

        // check if this node is a shape
        try {
            Shape3D shape = (Shape3D) node;
            Appearance ap = shape.getAppearance();
            RenderingAttributes ra = ap.getRenderingAttributes();
            ColoringAttributes ca = ap.getColoringAttributes();

            // create rendering and coloring attributes if needed
            if (ra == null) {
                // Missing attributes are created here so that later calls such as
                // setDepthBufferEnable find them.
                ra = new RenderingAttributes();
                ap.setRenderingAttributes(ra);
            }
            if (ca == null) {
                ca = new ColoringAttributes();
                ap.setColoringAttributes(ca);
            }

            // add capabilities
            shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
            shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
            ap.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
            ap.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
            ra.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_READ);
            ra.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
            ra.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_READ);
            ra.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
            ca.setCapability(ColoringAttributes.ALLOW_COLOR_READ);
            ca.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
        }

        // ignore error
        catch (ClassCastException e) { }
    }
	
	/**
	 * Expects each shape to carry RenderingAttributes with write access, as setCapabilities
	 * provides. A shape without them throws an exception that is not caught.
	 */
	public static void setDepthBufferEnable(boolean b, Node node) {
		// check if this node is a group
		try {
			Group group = (Group) node;
			Enumeration<Node> e = group.getAllChildren();
			
			// recurse into child nodes
			while (e.hasMoreElements()) { setDepthBufferEnable(b, e.nextElement()); }
		}
		
		// ignore error
		catch (ClassCastException e) { }
		
		// check if this node is a shape
		try {
			Shape3D shape = (Shape3D) node;
			RenderingAttributes ra = shape.getAppearance().getRenderingAttributes();
			ra.setDepthBufferEnable(b);
		}
		
		// ignore error
		catch (ClassCastException e) { }
	}
	
	//---------------------------------------------------------------------------------------
	// Colors and Appearances
	//---------------------------------------------------------------------------------------
	
	public static Color3f getColor3f(Color color) {
		return new Color3f(color);
	}
	
	public static Color4f getColor4f(Color color) {
		return new Color4f(color);
	}
	
	public static Appearance getAppearance(Color color) {
        return getAppearance(new Color3f(color));
    }
	
	/**
	 * The ambient colour is 75% of the colour, truncated: (200, 100, 40) gives (150, 75, 30).
	 */
	public static Appearance getAppearance(Color3f color) {
		// color2d, black and a darker variant of the color (used as ambient color)
		Color color2d = color.get();
		Color3f black = Tools3D.getColor3f(Color.BLACK);
		Color3f ambientColor = Tools3D.getColor3f(new Color((int) (color2d.getRed() * 0.75f),
				(int) (color2d.getGreen() * 0.75f), (int) (color2d.getBlue() * 0.75f)));

		// appearance
		Appearance ap = new Appearance();

		// material
		Material mat = new Material(ambientColor, black, color, black, 70.0f);
		// Material arguments run ambient, emissive, diffuse, specular, shininess. The darkened
		// colour is the ambient, and emission and highlight are black. Read/write access lets
		// changeAppearance recolour a live appearance.
		mat.setCapability(Material.ALLOW_COMPONENT_READ);
		mat.setCapability(Material.ALLOW_COMPONENT_WRITE);
		ap.setMaterial(mat);

		// coloring attributes
		ColoringAttributes ca = new ColoringAttributes(color, ColoringAttributes.NICEST);
		// Write access lets changeAppearance set this colour after the appearance is live.
		ca.setCapability(ColoringAttributes.ALLOW_COLOR_READ);
		ca.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
		ap.setColoringAttributes(ca);

		return ap;
	}
	
	public static void changeAppearance(Appearance ap, Color color) {
		changeAppearance(ap, new Color3f(color));
	}
	
	/**
	 * Recolours in place, so every shape sharing ap changes. ap must have a Material and
	 * ColoringAttributes, as getAppearance builds. Emissive, specular and shininess stay as they
	 * were.
	 */
	public static void changeAppearance(Appearance ap, Color3f color) {
		// color2d and a darker variant of the color (used as ambient color)
		Color color2d = color.get();
		Color3f ambientColor = Tools3D.getColor3f(new Color((int) (color2d.getRed() * 0.75f),
				(int) (color2d.getGreen() * 0.75f), (int) (color2d.getBlue() * 0.75f)));

		// material + coloring attributes
		Material mat = ap.getMaterial();
		mat.setAmbientColor(ambientColor);
		mat.setDiffuseColor(color);
		ap.getColoringAttributes().setColor(color);
	}
}
